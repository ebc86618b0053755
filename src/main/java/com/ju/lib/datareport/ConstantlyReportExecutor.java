/*
 * Queues report events and sends them from one background thread that runs only while the queue
 * has items. enqueueReport picks the URL for the event's type from the current strategy, adds a
 * ReportInfo and starts a thread if none is running. The thread polls items and uploads each
 * through the poster built by applyStrategy. Strategies arrive through onStrategyReady, and until
 * one is applied isRealtime answers false.
 */
package com.ju.lib.datareport;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.Logger;
import thread.NamedThread;

public class ConstantlyReportExecutor implements Reporter.StrategyCallback {

    private final String tag = "ConstantlyReportExecutor";
    private ConcurrentLinkedQueue<ReportInfo> pendingQueue = new ConcurrentLinkedQueue<>();
    private ReportPoster poster;
    /**
     * Null or finished when no sender is running; the running thread clears it itself just before
     * it exits.
     */
    private Thread reportThread;
    private ReportStrategy strategy;
    /**
     * Counts queued items from 0 in enqueue order; it only shows up in log text.
     */
    private int reportIndex = 0;
    private boolean strategyLoaded = false;

    public ConstantlyReportExecutor() {
        createReportThread();

    }

    /**
     * Only builds the thread, and startReportThread starts it; each call replaces reportThread
     * with a fresh, unstarted thread.
     */
    private void createReportThread() {
        reportThread = new NamedThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Seeing the queue empty and leaving is one step against enqueueReport, so an
                    // item queued meanwhile is either taken here or starts a new thread.
                    synchronized (ConstantlyReportExecutor.this) {
                        if (pendingQueue.isEmpty()) {
                            reportThread = null;
                            break;
                        }
                    }
                    ReportInfo reportInfo = pendingQueue.poll();
                    if (reportInfo == null) continue;
                    // The poster is read once per item. While no strategy has been applied it is
                    // null, and the polled item is dropped.
                    ReportPoster poster = ConstantlyReportExecutor.this.poster;
                    if (reportInfo != null && poster != null) {
                        try {
                            Logger.debug(tag, reportInfo);
                            poster.upload(reportInfo.url, reportInfo.toReportBeans());
                            Logger.debug(tag, "report success :" + reportInfo);
                        } catch (Exception e) {
                            // A timeout with no message is dropped at once, with no retry.
                            if (e.getMessage() == null && (e instanceof SocketTimeoutException) || reportInfo == null) {
                                Logger.debug(tag, "report fail read timeout:" + reportInfo);
                                continue;
                            }

                            //两次以内重传机会
                            reportInfo.retryTimes++;
                            Logger.debug(tag, "report fail :" + reportInfo);
                            // retryTimes is 1 after the first failure and 2 after the second, and
                            // both times the item is requeued; the third failure makes it 3 and
                            // drops it, so an item gets at most three attempts.
                            if (reportInfo.retryTimes <= 2)
                                pendingQueue.add(reportInfo);

                        }
                    }
                }

            }
        }, tag);
    }

    /**
     * Types 0 and 3 use the exception section, 1 the business section and 2 the debug section; any
     * other type gives null, which callers treat as not reportable.
     */
    private ReportStrategy.TypeStrategy selectStrategyItem(int type, ReportStrategy strategy) {
        switch (type) {
            case 0:
                return strategy.getException();
            case 1:
                return strategy.getBusiness();
            //崩溃
            case 3:
                return strategy.getException();
            case 2:
                return strategy.getDebug();
        }
        return null;
    }

    //应用策略
    private void applyStrategy(ReportStrategy strategy) {
        // A null strategy is ignored, so the previous strategy and poster stay in use.
        if (strategy != null) {
            this.strategy = strategy;
            strategyLoaded = true;
            poster = new ReportPoster(strategy);
        }
    }

    private void startReportThread() {
        try {
            // A new thread is started when there is none or the last one has finished; a live
            // thread is left alone.
            if (reportThread != null && !reportThread.isAlive() || reportThread == null) {
                createReportThread();
                reportThread.start();
                Logger.debug(tag, "reportThread create finish !");
            }
        } catch (Exception e) {
            Logger.logException(tag, e);
            // Thread.start throws this when the thread was already started; the thread's state is
            // logged to help diagnose it.
            if (e instanceof IllegalThreadStateException) {
                //创建线程非法违规！
                Logger.debug(tag, "thread alive state:" + reportThread.isAlive() + ",state:" + reportThread.getState());
            }

        }

    }

    @Override
    public void onStrategyReady(ReportStrategy strategy) {
        applyStrategy(strategy);
    }

    /**
     * An event counts as realtime only when a strategy is loaded, the strategy's tags list the
     * event code, and the section for the event's type has a duration below 1 or a file size of at
     * most 1. For example, duration 0 with file size 50 is realtime, and duration 30 with file
     * size 50 is not.
     */
    public boolean isRealtime(ReportEvent event) {

        if (strategy == null) {
            return false;
        }
        //策略中不包含该事件码
        if (!strategy.getTags().contains(event.getEventCode())) {
            Logger.debug(tag, "strategy not contains the eventcode:" + event.getEventCode());
            return false;
        }
        ReportStrategy.TypeStrategy typeStrategy = selectStrategyItem(event.getType(), strategy);
        //上传时长小于1或大小不超过1，则实时上传
        boolean realtime = typeStrategy != null
                && (typeStrategy.getDuration() < 1 || typeStrategy.getFileSize() <= 1);
        Logger.debug(tag, "strategy is not realtime :" + event.getEventCode());
        return realtime;
    }


    public boolean  isStrategyLoaded(){
        return  strategyLoaded;
    }

    /**
     * Runs under the same lock that the report thread takes for its exit check.
     */
    public synchronized void enqueueReport(ReportEvent event) {
        ReportStrategy.TypeStrategy typeStrategy = selectStrategyItem(event.getType(), strategy);
        if (typeStrategy != null) {
            String url = typeStrategy.getUrl();
            // A null or empty URL queues nothing, but the thread check below still runs.
            if (url != null && !url.isEmpty()) {
                //上传 url 不为空
                Logger.debug(tag, "ReportInfo = index:" + reportIndex + ", " + event.getEventCode());
                ReportInfo reportInfo = new ReportInfo(url, event, reportIndex);
                pendingQueue.add(reportInfo);
                reportIndex++;

            }

        } else {
            // Types with no strategy section return before any thread is started.
            return;
        }

        if (reportThread != null && reportThread.isAlive()) {
            Logger.debug(tag, "reportThread is alive so return!");
            return;

        } else {
            Logger.debug(tag, "reportThread is not alive create new thread !");
            startReportThread();
        }
    }

    /**
     * One upload unit: a URL and the events to send there, built here with exactly one event.
     */
    private class ReportInfo {
        String url;
        List<ReportEvent> events = new ArrayList<>();
        int reportIndex;
        int retryTimes = 0;


        public ReportInfo(String url, ReportEvent event, int reportIndex) {
            this.url = url;
            events.add(event);
            this.reportIndex = reportIndex;

        }

        List<ReportBean> toReportBeans() {
            List<ReportBean> list = new ArrayList<>();
            for (ReportEvent event : events) {
                list.add(event.toBean());
            }
            return list;
        }

        @Override
        public String toString() {
            // events holds the one element added by the constructor; any failure becomes its text
            // instead of being thrown from toString.
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("ReportInfo :")
                        .append("index：")
                        .append(reportIndex)
                        .append(",")
                        .append("retryTimes:")
                        .append(retryTimes)
                        .append(",")
                        .append("mReportEventCode:")
                        .append(events.get(0).getEventCode());
                return sb.toString();
            } catch (Exception e) {
                return e.toString();
            }
        }
    }
}
