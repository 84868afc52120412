package com.galnelor.abroad.moldel;

import com.galnelor.abroad.moldel.version_3.Detail_data;

/**
 * The same detail_data JSON as Detail_data, as NewSportDetailJsonParse fills it.
 */
public class NewSportDetailData extends Detail_data {
}
