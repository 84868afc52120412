package com.galnelor.abroad.biz.FirmwareUpgradeBiz;

import com.galnelor.abroad.SQLiteTable.TB_FM_download;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The firmware download address saved per band (TB_FM_download, keyed by the band's DFU-mode
 * MAC), so a failed download or update can be retried without asking the server again.
 */
public class FirmwareUpgradeParamsBiz {

	private static FirmwareUpgradeParamsBiz instance;

	public static synchronized FirmwareUpgradeParamsBiz getInstance() {
		if (instance == null) {
			instance = new FirmwareUpgradeParamsBiz();
		}
		return instance;
	}

	/**
	 * The saved row for mac, or null when there is none.
	 */
	public TB_FM_download queryUrlBymac(String mac) {
		List<TB_FM_download> list = DataSupport.where("mac=?", mac).find(TB_FM_download.class);
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean queryMacExists(String mac) {
		return DataSupport.where("mac=?", mac).count(TB_FM_download.class) > 0;
	}

	/**
	 * Writes fm's url to the row of fm's mac.
	 */
	public void uploadMacUrl(TB_FM_download fm) {
		TB_FM_download row = queryUrlBymac(fm.getMac());
		row.setUrl(fm.getUrl());
		row.save();
	}
}
