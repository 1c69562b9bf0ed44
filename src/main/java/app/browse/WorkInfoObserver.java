/*
 * Watches the WorkInfo list for the sync tag and launches ShowProgressCoroutine on a new
 * main-dispatcher scope for every change, with the progress bar shown only while some job is
 * running.
 */
package app.browse;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkInfoObserver<T> implements Observer<List<WorkInfo>> {
    public final BrowseFragment fragment;

    public WorkInfoObserver(BrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfos) {
        List<WorkInfo> status;
        // Lists with more than one entry are copied before reversing, so the list the LiveData
        // delivered is left untouched.
        if (workInfos.size() > 1) {
            List<WorkInfo> data = new ArrayList<>(workInfos);
            Collections.reverse(data);
            status = data;
        } else {
            status = workInfos;
        }

        // running becomes true if any job is RUNNING. For example, [SUCCEEDED, RUNNING] gives
        // true, while [ENQUEUED] or an empty list gives false.
        boolean running = false;
        for (WorkInfo item : status) {
            if (item.getState() == WorkInfo.State.RUNNING) {
                running = true;
                break;
            }
        }
        // Show or hide the progress indicator on the main dispatcher
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowProgressCoroutine(fragment, running, null));
    }
}
