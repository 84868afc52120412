package com.galnelor.abroad.voice.events;

/**
 * 无网络事件EVENTBUS
 */
public class NoNetworkEvents {
}
