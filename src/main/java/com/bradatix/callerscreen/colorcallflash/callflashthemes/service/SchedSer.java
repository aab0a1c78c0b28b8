/*
 * Job service that keeps MySer running and schedules its own next run. Creation, each job run and
 * destruction all start MySer when AppUtils reports it is not running, using startService up to
 * API 25 and startForegroundService above it unless the device check is true. onCreate also calls
 * scheduleJob, which cancels any job with the shared id and schedules a new one.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

/**
 * Requires API 21, the level at which JobScheduler and JobService became available.
 */
@TargetApi(21)
public class SchedSer extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // Jobs only run on API 21 and above, so the API 20 check always passes here, and MySer is
        // started only when it is not already running.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH && !AppUtils.isServiceRunning(SchedSer.this, MySer.class.getName())){
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.N_MR1){
                startService(new Intent(getApplicationContext(),MySer.class));
            }else{
                if (!AppUtils.isNokiaDevice()) startForegroundService(new Intent(getApplicationContext(),MySer.class));
            }
        }
        //false: 表示这个job已经执行完毕，没有在工作线程中运行,所以没什么后续动作需要执行了，如果返回true：会显示正在运行
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (Logger.debugEnabled) Log.e("wjj", "onStopJob alive");
        // Returning false tells the system not to reschedule this job after it has been stopped.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both exceptions and NoClassDefFoundError are caught, so a failure to start MySer never
        // skips the scheduleJob call below.
        try {
            if (!AppUtils.isServiceRunning(SchedSer.this, MySer.class.getName())) {
                if (Logger.debugEnabled) Log.e("wjj", "MySer alive");
                if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.N_MR1){
                    startService(new Intent(getApplicationContext(),MySer.class));
                }else{
                    if (!AppUtils.isNokiaDevice()) startForegroundService(new Intent(getApplicationContext(),MySer.class));
                }
            }
        } catch (Exception | NoClassDefFoundError e) {
        }
        // Scheduling happens on each creation of the service, so every run of the one-shot job
        // sets up the next one.
        scheduleJob(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (Logger.debugEnabled) Log.e("wjj", "onDestroy");
        // On destroy, MySer is started again if it is not running, using the same version split as
        // onCreate.
        if (!AppUtils.isServiceRunning(SchedSer.this, MySer.class.getName())){
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.N_MR1){
                startService(new Intent(getApplicationContext(),MySer.class));
            }else{
                if (!AppUtils.isNokiaDevice()) startForegroundService(new Intent(getApplicationContext(),MySer.class));
            }
        }
        super.onDestroy();
    }

    /**
     * Schedules this job service.
     */
    public static void scheduleJob(Context context) {
        // Any exception during scheduling is printed and swallowed, so callers never see a
        // failure.
        try {
            JobInfo.Builder builder;
            // Below API 21 nothing is scheduled at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Logger.debugEnabled) Log.e("wjjj", "开启 JobService 定时");
                // JobScheduleAPI
                final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                //每次开启服务前取消在跑的任务，最直接的方法
                if (scheduler != null) {
                    // Cancelling this id first means the new job replaces the pending one rather
                    // than running alongside it.
                    scheduler.cancel(10021452);
                }
                ComponentName componentName = new ComponentName(context.getPackageName(), SchedSer.class.getName());
                // This id must match the one cancelled above for that replacement to work.
                builder = new JobInfo.Builder(10021452, componentName);
                // From Android 7 on, periodic jobs cannot run more often than every 15 minutes. A
                // one-shot job is used instead: 900000 ms is 15 min of minimum latency, and the
                // deadline comes 30000 ms, 30 s, after it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setMinimumLatency(900000L); // 任务最少延迟时间
                    builder.setOverrideDeadline(900000L + 30000L); // 任务deadline，当到期没达到指定条件也会开始执行
                    // Linear backoff with a 30000 ms base spaces retries roughly 30 s, 60 s, 90 s
                    // and so on after successive failures.
                    builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR); // 线性重试方案
                }else {
                    // Below API 24 the job is periodic, with a 60000 ms (1 min) interval.
                    builder.setPeriodic(60000);
                }
                // A persisted job survives reboots; it requires the RECEIVE_BOOT_COMPLETED
                // permission, or scheduling throws.
                builder.setPersisted(true);
                // NETWORK_TYPE_ANY makes the job wait until some network connection is available.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                if (scheduler != null) {
                    int result = scheduler.schedule(builder.build());
                    // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a value of 0
                    // or less means the job was rejected.
                    if (result <= 0 && Logger.debugEnabled) {
                        Log.e("wjjj", "schedule error！");
                    }
                }
                if (Logger.debugEnabled) Log.e("wjjj", "11111111111");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
