/*
 * Background countdown that ticks once a second for 180 seconds and reports to a Handler. Message
 * what 1 carries the remaining seconds, what 2 is a retry signal sent every 15 ticks, and what 3
 * is sent once when time runs out. Setting stop ends the loop within a second and suppresses the
 * final message.
 */
package com.mimetec.consumer.task;

import android.os.Handler;
import android.os.Message;

/**
 * 时间倒数任务
 * <p/>
 */
public class CountDownTask extends Thread {
    public volatile boolean stop = false;// 停止
    private int time = 180;// 单位秒
    private int repeat = 15;// 15秒重试一次
    private Handler handler;

    public CountDownTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (!stop && time > 0) {
            // An interrupt only cuts the current sleep short; the exception is caught and the loop
            // keeps going, so stop is what ends it.
            try {
                Thread.sleep(1000);
                time--;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = time;
                handler.sendMessage(msg);

                // repeat starts at 15 and reaches 1 after the 14th tick, so the retry fires on
                // ticks 15, 30 and so on up to 180. On tick 180 both message 2 and, after the
                // loop, message 3 are sent.
                if (repeat <= 1) {// 一直没人抢，就重试
                    handler.sendEmptyMessage(2);
                    repeat = 15;
                } else {
                    repeat--;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!stop && time <= 0) {// 超过3分钟，没人抢
            handler.sendEmptyMessage(3);
        }

    }
}
