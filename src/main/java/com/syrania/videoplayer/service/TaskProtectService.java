package com.syrania.videoplayer.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * A periodic job that keeps VideoDecodeService running: each run starts the service again if the
 * system has stopped it. Used on API 21 and above only.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TaskProtectService extends JobService {
    private static final int JOB_ID = 1;
    // 15 minutes is the shortest period the system keeps (API 24 and above clamp shorter ones).
    private static final long PERIOD_MS = 15 * 60 * 1000L;

    /**
     * Schedules the job; scheduling again replaces the pending one under the same id.
     */
    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, TaskProtectService.class))
                .setPeriodic(PERIOD_MS)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, VideoDecodeService.class));
        // The work is done here; nothing keeps running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
