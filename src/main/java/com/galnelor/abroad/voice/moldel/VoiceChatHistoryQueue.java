/*
 * Keeps the most recent chat history entries up to a fixed capacity, with the oldest at index 0.
 * curSize counts entries until it reaches maxSize.
 */
package com.galnelor.abroad.voice.moldel;

import java.util.ArrayList;
import java.util.List;

public class VoiceChatHistoryQueue {


    private int maxSize; // 数组最大容量
    private int curSize; // 数组当前个数
    /**
     * Public, so entries added or removed here directly are not counted in curSize, which getCount
     * reports.
     */
    public List<VoiceChatHistoryEntity> listData;

    public VoiceChatHistoryQueue(int s) {
        maxSize = s;
        curSize = 0;
        listData = new ArrayList<VoiceChatHistoryEntity>();
    }

    // once full, the oldest entry is dropped before appending
    public void pushBack(VoiceChatHistoryEntity entity) {

        // Example: with capacity 3, the fourth push removes the entry at 0 and the count stays 3.
        // The capacity must be at least 1, since a capacity of 0 reaches remove(0) on an empty
        // list, which throws IndexOutOfBoundsException.
        if (maxSize == curSize) {
            listData.remove(0);
            listData.add(entity);
        } else {
            listData.add(entity);
            curSize++;
        }
    }

    public VoiceChatHistoryEntity read(int idx) {

        return listData.get(idx);
    }

    public int getCount() {
        return curSize;
    }

}
