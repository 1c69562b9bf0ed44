/*
 * Draws a row of small child views as PIN entry dots and moves them between empty, filled and
 * error looks. The number of dots comes from an XML attribute or setLength, both of which add or
 * remove children through updateDotCount. setStep compares the requested value with step and
 * changes only the dots in between. Each look change is launched as a coroutine on the main
 * dispatcher in a new standalone Job, so it is applied when the main thread runs it, not during
 * the call.
 */
package com.cyvotra.libraries.pinunlock.components;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.cyvotra.cloudgallery.R;

import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;

import image.util.StyleAttrs;

import ui.indicator.FillDotCoroutine;

public final class DotIndicatorView extends LinearLayout {

    /**
     * Side length in pixels of each square dot, from attribute index 0 or else the
     * pinunlock_dot_diameter dimension.
     */
    public int dotDiameter;

    /**
     * Margin in pixels on all four sides of each dot, so neighbouring dots sit twice this distance
     * apart.
     */
    public int dotSpacing;

    /**
     * Number of leading dots that setStep has filled. Only setStep changes it.
     */
    public int step;

    /**
     * Dot count. It stays 0 unless attribute index 2 or setLength sets it.
     */
    public int length;

    public Animation buzzAnimation;

    public DotIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = getContext().obtainStyledAttributes(attributeSet, StyleAttrs.attributeIds, 0, 0);

        // Styleable indices: 0 = dot diameter, 1 = dot spacing, 2 = dot count
        dotDiameter = (int) a.getDimension(0,
                getResources().getDimension(R.dimen.pinunlock_dot_diameter));
        dotSpacing = (int) a.getDimension(1,
                getResources().getDimension(R.dimen.pinunlock_dot_spacing));

        if (a.hasValue(2)) {
            // Read only when the attribute is present. Otherwise length stays 0 and no dots are
            // created until setLength supplies a count.
            setLength(a.getInteger(2, 5));
        }

        getMinimumHeight();

        // Recycled after the last read, so the typed array must not be used after this line.
        a.recycle();

        // When setLength already ran above, this repeats the same count. With no attribute, length
        // is 0 and nothing is added.
        updateDotCount(length);

        // Loaded once and shared by every dot in buzz.
        buzzAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.buzz_animation);
    }

    private void setDotErrorState(final View dot){
        // The Job is new, has no parent and is not kept anywhere, so the change cannot be
        // cancelled once launched.
        CompletableJob job = JobKt.Job(null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(((JobImpl) job).plus(mainDispatcher)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SetDotErrorStateCoroutine(dot, null));
    }

    /**
     * Queues the empty look for one dot on the main thread. updateDotCount uses it for every new
     * dot.
     */
    public final void emptyDot(final View dot) {
        CompletableJob job = JobKt.Job(null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(((JobImpl) job).plus(mainDispatcher)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmptyDotCoroutine(dot, null));
    }

    public final int getStep() {
        return step;
    }

    public final void setStep(int currentStep) {
        // Out-of-range values are ignored. Valid values run from 0 up to the current child count,
        // inclusive.
        if (currentStep > getChildCount() || currentStep < 0) {
            return;
        }

        final int lastDotIndex;
        final int firstDotIndex;

        // Example: with step 2, setStep(4) fills indices 2 and 3 and sets step to 4. Then
        // setStep(1) empties indices 3, 2 and 1 in that order and sets step to 1. Passing the
        // current step changes nothing.
        if (currentStep > getStep()) {
            firstDotIndex = getStep();
            lastDotIndex = currentStep - 1;

            if (firstDotIndex > lastDotIndex) {
                return;
            }

            // The loop ends at the break on lastDotIndex, which the guard above ensures is
            // reached.
            for (int i = firstDotIndex; ; i++) {
                View dot = getChildAt(i);

                CompletableJob job = JobKt.Job(null);
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(((JobImpl) job).plus(mainDispatcher)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FillDotCoroutine(dot, null));

                if (i == lastDotIndex) {
                    break;
                }
            }

            step = currentStep;
        } else if (currentStep < getStep()) {
            firstDotIndex = currentStep;
            lastDotIndex = getStep() - 1;

            if (lastDotIndex < firstDotIndex) {
                return;
            }

            // Walks backwards, so dots are emptied from the right toward currentStep.
            for (int i = lastDotIndex; ; i--) {
                emptyDot(getChildAt(i));

                if (i == firstDotIndex) {
                    break;
                }
            }

            step = currentStep;
        }
    }

    public final void buzz() {
        // getChildAt returns null for the index equal to the child count, so the null check leaves
        // only real dots. step is not changed here.
        for (int i = 0, endInclusive = getChildCount(); i <= endInclusive; i++) {
            View dot = getChildAt(i);
            if (dot != null) {
                setDotErrorState(dot);
                // The error look is queued to the main thread, while the animation starts at once.
                dot.startAnimation(buzzAnimation);
            }
        }
    }

    public final void updateDotCount(int currentCount) {
        // Each new dot is queued to look empty, sized dotDiameter square with dotSpacing margins,
        // and appended at the end of the row.
        if (currentCount > getChildCount()) {
            while (getChildCount() < currentCount) {
                View dot = new View(getContext());

                emptyDot(dot);

                LayoutParams lp = new LayoutParams(dotDiameter, dotDiameter);
                lp.setMargins(dotSpacing, dotSpacing, dotSpacing, dotSpacing);
                dot.setLayoutParams(lp);

                addView(dot);
            }
        } else if (getChildCount() > currentCount) {
            // Shrinking removes from the end, so the leading dots keep their looks.
            while (getChildCount() > currentCount) {
                removeViewAt(getChildCount() - 1);
            }
        }
    }

    /**
     * Updates the children before storing the new count. step is left unchanged.
     */
    public final void setLength(final int length) {
        updateDotCount(length);

        this.length = length;
    }
}
