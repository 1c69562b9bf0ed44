/*
 * Shows the current time and date in two text views inflated from a layout, and keeps them current
 * while the view is attached. displayCurrentTime reads the clock once and writes both texts
 * through a coroutine launched on the main dispatcher. It runs at construction and again on each
 * attach. Attaching also starts a named, non-daemon Timer that runs a DateTimeTickTask built with
 * this view, first just after the next full minute and then every minute. Detaching cancels the
 * task and the timer and forgets both, so each attach and detach pair owns one timer.
 */
package com.cyvotra.cloudgallery.ui;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.ResultKt;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;

import app.datetime.DateTimeTickTask;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class CurrentDateTimeView extends LinearLayout {

    /**
     * Both formatters take the default locale once, at construction, so a later locale change is
     * not picked up. SHORT time gives hours and minutes, and FULL date includes the weekday.
     */
    public final DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    public final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
    public final TextView timeTextView;
    public final TextView dateTextView;
    /**
     * Set on attach and cleared on detach. It can also be replaced through setTimerTask, which
     * leaves timer untouched.
     */
    public TimerTask timerTask;
    public Timer timer;

    public CurrentDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The layout must contain both ids below, because they are looked up right after inflating
        // into this view.
        inflate(context, R.layout.view_current_date_time, this);
        timeTextView = findViewById(R.id.view_current_date_time_time_view);
        dateTextView = findViewById(R.id.view_current_date_time_date_view);
        // Fills both texts before the view is attached.
        displayCurrentTime();
    }

    /**
     * Each call creates a new main-dispatcher scope with no parent and launches one coroutine in
     * it. The text views are written when the main thread runs that coroutine, not during this
     * call.
     */
    public final void displayCurrentTime() {
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();

        // Coroutine body: takes a single clock reading so that time and date come from the same
        // instant, formats it with the shared formatters and writes both views.
        @DebugMetadata(c = "com.cyvotra.cloudgallery.ui.CurrentDateTimeView$displayCurrentTime$1", f = "CurrentDateTimeView.kt", l = {}, m = "invokeSuspend")
        final class DisplayCurrentTimeCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            public DisplayCurrentTimeCoroutine(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                DisplayCurrentTimeCoroutine coroutine = new DisplayCurrentTimeCoroutine(continuation);
                coroutine.scope = (CoroutineScope) value;
                return (Continuation<Unit>) (Continuation) coroutine;
            }

            @Override
            public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
                DisplayCurrentTimeCoroutine coroutine = (DisplayCurrentTimeCoroutine) (Object) create(value, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                Date now = Calendar.getInstance().getTime();

                timeTextView.setText(timeFormatter.format(now));
                dateTextView.setText(dateFormatter.format(now));
                return Unit.INSTANCE;
            }
        }

        // Updates the text views on the main dispatcher
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DisplayCurrentTimeCoroutine(null));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        displayCurrentTime();

        // Example: attached at 10:15:40, getSeconds is 40, so delay = (60 - 40 + 1) * 1000 = 21000
        // ms and the first tick is at 10:16:01. Attached at 10:15:00, the delay is 61000 ms, again
        // landing on 10:16:01.
        Date atTimeFullMinutes = Calendar.getInstance().getTime();
        long oneMinute = TimeUnit.MINUTES.toMillis(1);
        // First tick one second after the next full minute, then once a minute
        long delay = ((60 - atTimeFullMinutes.getSeconds()) + 1) * 1000L;

        // Passing false makes the timer thread non-daemon, so it keeps running until it is
        // cancelled in onDetachedFromWindow.
        Timer timer = new Timer("DISPLAY_CURRENT_TIME", false);

        DateTimeTickTask task = new DateTimeTickTask(this);

        timer.schedule(task, delay, oneMinute);

        // Both are stored so that onDetachedFromWindow can cancel them.
        timerTask = task;
        this.timer = timer;
    }

    public final DateFormat getDateFormatter() {
        return dateFormatter;
    }

    public final TextView getDateTextView() {
        return dateTextView;
    }

    public final DateFormat getTimeFormatter() {
        return timeFormatter;
    }

    public final TextView getTimeTextView() {
        return timeTextView;
    }

    public final TimerTask getTimerTask() {
        return timerTask;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The field is read once, and a null task is skipped.
        TimerTask task = timerTask;
        if (task != null) {
            task.cancel();
        }
        // The task's timer goes with it, so its thread ends.
        if (timer != null) {
            timer.cancel();
        }
        // Clearing both fields makes a repeated detach do nothing.
        timerTask = null;
        timer = null;
    }

    /**
     * Applies the same gravity to both texts so they stay aligned with each other.
     */
    public final void setDateAndTimeGravity(int gravity) {
        timeTextView.setGravity(gravity);
        dateTextView.setGravity(gravity);
    }

    /**
     * Replaces only the tracked task and does not change the running timer. On detach, the new
     * task is cancelled and the timer is still cancelled.
     */
    public final void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }
}
