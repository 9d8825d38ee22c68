/*
 * Draws a row of numbered step markers whose count and titles come from a StepAdapter. setAdapter
 * registers a DataSetObserver on the adapter and builds one item view per step, held in a
 * StepViewHolder and given an equal share of the width. notifyDataSetChanged on the adapter
 * rebuilds the whole row. setStepPosition restyles the existing markers: earlier steps are marked
 * done, the current one is selected, and later ones are plain.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.manage.utils.ColorStateUtils;

import java.util.ArrayList;
import java.util.List;

public class StepView extends LinearLayout {

    /**
     * Zero-based index of the current step; it starts at 0 and is not checked against the step
     * count.
     */
    private int stepPosition;

    private LayoutInflater inflater;

    /**
     * One holder per step in view order, with the list index equal to the step index. It is null
     * until setAdapter runs, and populateSteps depends on setAdapter having created it.
     */
    private ArrayList<StepViewHolder> stepTags;

    private StepAdapter adapter;
    private StepDataObserver observer;

    private class StepDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Rebuilds every item view instead of updating the existing ones in place.
            populateSteps();

        }
    }

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        setBackgroundColor(ThemeManager.theme.getThemeColor());
    }


    /**
     * Example with 3 steps and position 1: step 0 is selected and activated with a blank circle,
     * step 1 is selected showing "2", and step 2 is plain showing "3". A position past the last
     * step marks every step done; a negative one leaves all steps plain.
     */
    public void setStepPosition(int position) {
        this.stepPosition = position;
        updateStepStates();
    }

    public void setAdapter(StepAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this view.
        // A single observer instance is reused across adapters.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        this.stepTags = new ArrayList<>();
        if (adapter != null) {
            if (observer == null) {
                observer = new StepDataObserver();
            }
            adapter.registerObserver(observer);
        }
        // Also runs for a null adapter, which only clears the row.
        populateSteps();

    }


    public List<StepViewHolder> getStepTags() {
        return stepTags;
    }

    private void populateSteps() {
        clearSteps();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = adapter.createView(inflater, this);
                StepViewHolder holder = new StepViewHolder(view);
                stepTags.add(holder);
                // Zero width with weight 1 splits the row's width equally among the steps.
                LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
                params.gravity = Gravity.CENTER_VERTICAL;
                addView(view, params);
            }
            // States are applied after all views are added, because hiding the last connector
            // needs the final count.
            updateStepStates();
        }
    }

    private void clearSteps() {
        stepTags.clear();
        removeAllViews();
    }

    private void updateStepStates() {
        if (stepTags != null && stepTags.size() > 0 && adapter != null) {
            int length = stepTags.size();
            StepViewHolder holder;
            for (int i = 0; i < length; i++) {
                holder = stepTags.get(i);
                //判断i与stepPosition的大小并且进行初始化
                if (i < stepPosition) {
                    holder.root.setSelected(true);
                    holder.root.setActivated(true);
                    // A completed step shows no number in its circle.
                    holder.circleText.setText("");
                } else if (i > stepPosition) {
                    holder.root.setSelected(false);
                    holder.root.setActivated(false);
                    holder.circleText.setText(String.valueOf(i + 1));

                } else {
                    holder.root.setSelected(true);
                    holder.root.setActivated(false);
                    holder.circleText.setText(String.valueOf(i + 1));
                }
                //下面代码初始化
                holder.titleText.setText(adapter.getTitle(i));
                // Connector lines are only ever hidden here, never reset to visible. That is sound
                // because populateSteps inflates fresh views on every rebuild.
                if (i == 0) {
                    holder.leftLine.setVisibility(View.INVISIBLE);
                }
                if (i == length - 1) {
                    holder.rightLine.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Subclasses supply the step count and titles, and may override createView. Calling
     * notifyDataSetChanged rebuilds every StepView registered with this adapter.
     */
    public static abstract class StepAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public abstract int getCount();

        public abstract String getTitle(int position);

        public View createView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated without attaching, because populateSteps adds the view itself with its own
            // weighted layout params.
            return inflater.inflate(R.layout.epassport_step_tag_item, parent, false);
        }
    }


    /**
     * Caches an item's sub-views by id. The view from createView must contain center_part,
     * title_text, left_line, circle_text and right_line; otherwise the setTextColor call on
     * circleText fails with a null reference.
     */
    public static class StepViewHolder {
        public View root;
        public LinearLayout centerPart;
        public TextView titleText;
        public View leftLine;
        public TextView circleText;
        public View rightLine;


        public StepViewHolder(View itemView) {
            root = itemView;
            centerPart = (LinearLayout) root.findViewById(R.id.center_part);
            titleText = (TextView) root.findViewById(R.id.title_text);
            leftLine = root.findViewById(R.id.left_line);
            circleText = (TextView) root.findViewById(R.id.circle_text);
            rightLine = root.findViewById(R.id.right_line);
            // The circle text colour is a state list built from the normal step colour twice and
            // the theme colour. ColorStateUtils decides which view state selects which colour.
            circleText.setTextColor(ColorStateUtils.createColorStateList(ContextCompat.getColor(root.getContext(), R.color.epassport_normal_step_bg),
                    ContextCompat.getColor(root.getContext(), R.color.epassport_normal_step_bg), ThemeManager.theme.getThemeColor()));
        }

    }


}
