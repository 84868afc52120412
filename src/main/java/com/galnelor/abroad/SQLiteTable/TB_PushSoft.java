package com.galnelor.abroad.SQLiteTable;

/**
 * The same message-push rows as TB_PUSH_SOFT, in a table of their own for SoftPushBiz.
 */
public class TB_PushSoft extends TB_PUSH_SOFT {
}
