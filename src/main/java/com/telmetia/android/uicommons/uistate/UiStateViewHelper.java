/*
 * Swaps a ViewGroup's single child among views inflated from per-state layouts, optionally
 * animating the swap with a per-state transition. The constructor reads layout and transition
 * resource ids from the UiStateLayout attributes, inflates each distinct layout once and maps
 * every state to its view; nothing is shown until setUiState gives a state. setUiState records the
 * state, starts any configured transition on the group, then calls refreshUiState, which replaces
 * the group's children with that state's view. onDetachFromWindow ends transitions, strips the
 * group from TransitionManager's static bookkeeping and drops the helper's transition references.
 */
package com.telmetia.android.uicommons.uistate;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

public class UiStateViewHelper {
    /**
     * Layout resource id to the states using it; one id may list several states, which then share
     * one inflated View.
     */
    private Multimap<Integer, UiState> layouts = ArrayListMultimap.create();
    /**
     * Filled only by inflateViews; a state given no layout attribute has no entry and looks up as
     * null.
     */
    private Map<UiState, View> viewMap = new HashMap<>();
    /**
     * Transition resource played when moving into the keyed state; states without one switch
     * instantly.
     */
    private Map<UiState, Integer> transitionMap = new HashMap<>();
    /**
     * Null until the first setUiState, so refreshUiState does nothing before then.
     */
    private UiState uiState;
    private Transition currentTransition;
    private AbstractTransitionListener currentTransitionListener;

    public UiStateViewHelper(AttributeSet attrs, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UiStateLayout,
                0, 0);
        // The TypedArray is recycled in finally even if a lookup throws, and before inflation,
        // since only the maps filled here are used afterwards.
        try {
            getLayoutStateIfDefined(styledAttributes, R.styleable.UiStateLayout_layoutBlankState, State.BLANK);
            getLayoutStateIfDefined(styledAttributes, R.styleable.UiStateLayout_layoutPartialState, State.PARTIAL);
            getLayoutStateIfDefined(styledAttributes, R.styleable.UiStateLayout_layoutLoadingState, State.LOADING);
            getLayoutStateIfDefined(styledAttributes, R.styleable.UiStateLayout_layoutIdealState, State.IDEAL);
            getLayoutStateIfDefined(styledAttributes, R.styleable.UiStateLayout_layoutErrorState, State.ERROR);

            getTransitionStateIfDefined(styledAttributes, R.styleable.UiStateLayout_toLayoutBlankTransition, State.BLANK);
            getTransitionStateIfDefined(styledAttributes, R.styleable.UiStateLayout_toLayoutPartialTransition, State.PARTIAL);
            getTransitionStateIfDefined(styledAttributes, R.styleable.UiStateLayout_toLayoutLoadingTransition, State.LOADING);
            getTransitionStateIfDefined(styledAttributes, R.styleable.UiStateLayout_toLayoutIdealTransition, State.IDEAL);
            getTransitionStateIfDefined(styledAttributes, R.styleable.UiStateLayout_toLayoutErrorTransition, State.ERROR);
        } finally {
            styledAttributes.recycle();
        }

        inflateViews(viewGroup);

        // uiState is still null here, so this call returns without touching the group's children.
        refreshUiState(viewGroup);
    }

    private void getLayoutStateIfDefined(TypedArray typedArray, int uiStateAttr
            , UiState uiState) {
        // hasValue skips unset attributes, so the multimap only holds states that were given a
        // layout.
        if (typedArray.hasValue(uiStateAttr)) {
            layouts.put(typedArray.getResourceId(uiStateAttr, 0), uiState);
        }
    }

    private void getTransitionStateIfDefined(TypedArray typedArray, int transitionStateAttr
            , UiState uiState) {
        if (typedArray.hasValue(transitionStateAttr)) {
            // If the attribute is set but yields no resource id, R.transition.default_transition
            // is used instead.
            transitionMap.put(uiState, typedArray.getResourceId(transitionStateAttr
                    , R.transition.default_transition));
        }
    }

    private void inflateViews(ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Iterating distinct keys inflates each layout once: if BLANK and ERROR name the same
        // layout, one View is stored under both states. attachToRoot is false, so views are
        // created but not added to the group.
        for (Integer key : layouts.keySet()) {
            View view = layoutInflater.inflate(key, viewGroup, false);
            //TODO: Research when best to provide inflate parameters like the above.

            for (UiState uiState : layouts.get(key)) {
                viewMap.put(uiState, view);
            }
        }
    }

    public void refreshUiState(ViewGroup viewGroup) {
        if(uiState == null) {
            return;
        }
                View newView = viewMap.get(uiState);

        // Swaps only when the first child is not already the state's view, so repeated calls
        // change nothing; a state with no view leaves the group empty.
        if (viewGroup.getChildAt(0) == null || !viewGroup.getChildAt(0).equals(newView)) {
                    viewGroup.removeAllViews();
                    if (newView != null) {
                        // Android refuses to add a view that already has a parent, so a view still
                        // held elsewhere is detached first.
                        if (newView.getParent() != null) {
                            ((ViewGroup) newView.getParent()).removeView(newView);
                        }
                        viewGroup.addView(newView);
                        viewGroup.recomputeViewAttributes(newView);
            }
        }
    }

    public View getCurrentUiView() {
        return viewMap.get(uiState);
    }

    public UiState getUiState() {
        return uiState;
    }

    /**
     * Returns the view inflated for any state, shown or not, or null if that state has no layout.
     */
    public View getViewByState(UiState uiState) {
        return viewMap.get(uiState);
    }

    public void setUiState(ViewGroup viewGroup, UiState uiState) {
        // Repeating the current state returns early so no transition restarts; a null argument
        // throws NullPointerException here.
        if (uiState.equals(this.uiState)) {
            return;
        }
        this.uiState = uiState;
        Integer transitionResource = transitionMap.get(uiState);
        // Needs API 19 (KITKAT) and a configured transition; otherwise the refreshUiState call
        // below swaps the view instantly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && transitionResource != null) {
            currentTransition = TransitionInflater.from(viewGroup.getContext()).inflateTransition(transitionResource);
            currentTransitionListener = new AbstractTransitionListener() {
                // Refreshes again when the animation ends, which does nothing if the state's view
                // is already the first child, then removes itself so it fires once.
                @Override
                public void onTransitionEnd(Transition transition) {
                    refreshUiState(viewGroup);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        transition.removeListener(this);
                        super.onTransitionCancel(transition);
                    }
                }
            };
            currentTransition.addListener(currentTransitionListener);

            // go records the group's current children as start values; the refreshUiState call
            // right after changes them, and the transition animates between the two.
            TransitionManager.go(new Scene(viewGroup), currentTransition);
        }

        refreshUiState(viewGroup);
    }

    public void onDetachFromWindow(ViewGroup viewGroup) {
        // endTransitions exists only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TransitionManager.endTransitions(viewGroup);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reflection reaches TransitionManager's static sPendingTransitions and
            // sRunningTransitions, which can still reference this group.
            if (currentTransition != null) {
                currentTransition.removeListener(currentTransitionListener);

                //Remove this view group from TransitionManager's private pending and running transitions via reflection.
                try {
                    Field pendingField = TransitionManager.class.getDeclaredField("sPendingTransitions");
                    pendingField.setAccessible(true);
                    ArrayList<?> pendingTransitions = ((ArrayList<?>) pendingField.get(TransitionManager.class));
                    if (pendingTransitions == null) {
                        return;
                    }
                    ListIterator<?> iterator = pendingTransitions.listIterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        // Entries match by view id rather than identity, so any pending group with
                        // the same id is removed.
                        if (next instanceof View && ((View) next).getId() == viewGroup.getId()) {
                            iterator.remove();
                        }
                    }

                } catch (NoSuchFieldException e) {
                    // Reflection failures are only printed; the sRunningTransitions pass below
                    // still runs.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                try {
                    Field runningField = TransitionManager.class.getDeclaredField("sRunningTransitions");
                    runningField.setAccessible(true);
                    ThreadLocal<?> threadLocal = ((ThreadLocal<?>) runningField.get(TransitionManager.class));
                    // The thread-local holds a WeakReference to this thread's running-transitions
                    // map; an unset or cleared reference leaves nothing to remove.
                    if (threadLocal.get() == null || ((WeakReference<?>) threadLocal.get()).get() == null) {
                        return;
                    }
                    ArrayMap<ViewGroup, ArrayList<WeakReference<Transition>>> arrayMap = ((WeakReference<ArrayMap<ViewGroup, ArrayList<WeakReference<Transition>>>>) threadLocal.get()).get();
                    Iterator<Map.Entry<ViewGroup, ArrayList<WeakReference<Transition>>>> weakReferenceIterator = arrayMap.entrySet().iterator();
                    while (weakReferenceIterator.hasNext()) {
                        Map.Entry<ViewGroup, ArrayList<WeakReference<Transition>>> pair = weakReferenceIterator.next();
                        // Same id match as above; removing through the entry-set iterator avoids
                        // ConcurrentModificationException.
                        if (pair.getKey().getId() == viewGroup.getId()) {
                            weakReferenceIterator.remove();
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // With both cleared, a later onDetachFromWindow skips the KITKAT cleanup until setUiState
        // starts a new transition.
        currentTransitionListener = null;
        currentTransition = null;
    }
}
