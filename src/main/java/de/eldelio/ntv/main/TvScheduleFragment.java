/*
 * Shows TV schedules as pages of a ViewPager, one page per schedule, each listing its programs
 * with the current one highlighted. Every onResume runs a LoadTask on the UI thread, which
 * restarts a loader for the TV schedule rubric. Its LoadCallback builds a TvSchedulePagerAdapter
 * from the feed's schedule section and sets it on schedulePager. That adapter creates a
 * ProgramListAdapter for each page and scrolls the list so the highlighted program sits near the
 * top.
 */
package de.eldelio.ntv.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tv.ProgramEntry;
import de.eldelio.ntv.data.tv.TVSchedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvScheduleFragment extends RubricFragment {

    /**
     * Log tag shared with LoadTask and LoadCallback.
     */
    final static String TAG = "q0";

    /**
     * Package-private so LoadCallback can set the adapter; null until onCreateView has run.
     */
    ViewPager schedulePager;

    private void loadData(boolean track) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so nothing is loaded. runOnUiThread runs the task
        // at once when already on the UI thread and posts it otherwise.
        if(activity != null) {
            NtvHandsetApplication application = requireNtvHandsetApplication();
            activity.runOnUiThread(new LoadTask(this, activity, application, track));
        }
    }

    /**
     * The progress state is keyed by this class's canonical name. Any exception is caught and
     * printed, so an indicator failure never breaks loading.
     */
    final void showLoadingIndicator(boolean b) {
        try {
            if (getActivity() instanceof ProgressHost) {
                ((ProgressHost) getActivity()).setProgress(this.getClass().getCanonicalName(), b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Rubric getRubric() {
        // Looks up the TV schedule rubric by menu type alone, with no id.
        return AppFrameAccess.from(this).getRubricProvider().findRubric(MenuItemType.TV_SCHEDULE, (String)null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but its view is still rebuilt, so
        // onCreateView assigns schedulePager again.
        this.setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View tvScheduleView = inflater.inflate(R.layout.fragment_tvschedule, null);
        this.schedulePager = (ViewPager)tvScheduleView.findViewById(R.id.schedulePager);
        return tvScheduleView;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Loading with tracking on every resume means each return to the screen fetches again and
        // sends a tracking pixel.
        this.loadData(true);
    }

    class TvSchedulePagerAdapter extends PagerAdapter {
        private List<TVSchedule> schedules;

        public TvSchedulePagerAdapter(List<TVSchedule> schedules) {
            this.schedules = schedules;
        }

        /**
         * Returns the first schedule marked current, or 0 when none is. For example, [false, true,
         * true] gives 1.
         */
        public int findCurrentIndex() {
            int index = 0;
            Iterator iterator = this.schedules.iterator();

            while(iterator.hasNext()) {
                TVSchedule schedule = (TVSchedule)iterator.next();
                if(schedule.isCurrent()) {
                    return index;
                }

                ++index;
            }

            return 0;
        }

        public TVSchedule getSchedule(int position) {
            return (TVSchedule)this.schedules.get(position);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        public int getCount() {
            // Expects a non-null schedule list; the adapter has no null guard.
            return this.schedules.size();
        }

        public CharSequence getPageTitle(int position) {
            return this.getSchedule(position).getTitle();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            TVSchedule schedule = (TVSchedule)this.schedules.get(position);
            LayoutInflater inflater = LayoutInflater.from(TvScheduleFragment.this.getActivity());
            View page = inflater.inflate(R.layout.tvschedule_page, null);
            ListView scheduleList = (ListView)page.findViewById(R.id.programList);
            ViewCompat.setNestedScrollingEnabled(scheduleList, true);
            container.addView(page);
            ProgramListAdapter adapter = new ProgramListAdapter();
            adapter.setPrograms(schedule.getPrograms());
            scheduleList.setAdapter(adapter);
            // Puts the highlighted program the configured pixel offset below the top of the list.
            scheduleList.setSelectionFromTop(adapter.getHighlightIndex(), TvScheduleFragment.this.getResources().getDimensionPixelSize(R.dimen.tvschedule_top_y_offset_current_program));
            return page;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class ProgramListAdapter extends BaseAdapter {
        /**
         * Starts empty so the adapter can be counted before setPrograms is called.
         */
        private List<ProgramEntry> programs = new ArrayList();
        private final int itemLayout;
        private int highlightIndex;

        private ProgramListAdapter() {
            this.itemLayout = R.layout.tv_program_item;
            // -1 means no program is highlighted.
            this.highlightIndex = -1;
        }

        /**
         * There is no break, so the last current entry wins, unlike findCurrentIndex, which takes
         * the first. For example, [true, false, true] gives 2.
         */
        private void updateHighlightIndex() {
            int count = 0;
            Iterator iterator = this.programs.iterator();

            while(iterator.hasNext()) {
                ProgramEntry entry = (ProgramEntry)iterator.next();
                if(entry.isCurrent()) {
                    this.highlightIndex = count;
                }

                ++count;
            }

        }

        private int getHighlightIndex() {
            return this.highlightIndex;
        }

        /**
         * A non-null list is held as is, not copied. A null list empties the list already held,
         * which after an earlier call is the caller's list.
         */
        public void setPrograms(List<ProgramEntry> programs) {
            if(programs != null) {
                this.programs = programs;
            } else {
                this.programs.clear();
            }

            // Reset first because updateHighlightIndex only writes when it finds a current entry.
            this.highlightIndex = -1;
            this.updateHighlightIndex();
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return this.programs.size();
        }

        public Object getItem(int position) {
            return this.programs.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        public int getItemViewType(int position) {
            return this.itemLayout;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View answerView;
            ProgramViewHolder holder;

            // A new row gets a holder stored in its tag; a recycled row reuses the holder from its
            // tag.
            if(convertView == null) {
                holder = new ProgramViewHolder();
                answerView = LayoutInflater.from(TvScheduleFragment.this.getActivity()).inflate(this.itemLayout, parent, false);
                holder.timeView = (TextView)answerView.findViewById(com.appnext.core.R.id.time);
                holder.headlineView = (TextView)answerView.findViewById(R.id.headline);
                holder.teaserView = (TextView)answerView.findViewById(R.id.teaser);
                answerView.setTag(holder);
                ViewHelper.style(answerView);
            } else {
                answerView = convertView;
                holder = (ProgramViewHolder)convertView.getTag();
            }

            ProgramEntry entry = (ProgramEntry)this.getItem(position);

            String time = entry.getTime();
            // Only the second space-separated part is shown. For example, "Mo 20:15" becomes
            // "20:15"; a value with no space stays whole, and any third part is dropped.
            String[] timeParts = time.split(" ");
            if(timeParts.length > 1) time = timeParts[1];

            holder.timeView.setText(time);
            holder.headlineView.setText(entry.getHeadline());
            holder.teaserView.setText(entry.getTeaser());


            Resources resources = TvScheduleFragment.this.getResources();
            // Both branches set all the colours, so a recycled row does not keep the highlight of
            // the row it showed before.
            if(this.highlightIndex == position) {
                answerView.setBackgroundColor(resources.getColor(R.color.intention_backgroundScheduleHighlighted));
                holder.timeView.setTextColor(resources.getColor(R.color.intention_textScheduleTimeHighlighted));
                holder.headlineView.setTextColor(resources.getColor(R.color.intention_textScheduleHeadlineHightlighted));
                holder.teaserView.setTextColor(resources.getColor(R.color.intention_textScheduleHightlighted));
            } else {
                answerView.setBackgroundColor(resources.getColor(R.color.intention_backgroundSchedule));
                holder.timeView.setTextColor(resources.getColor(R.color.intention_textScheduleTime));
                holder.headlineView.setTextColor(resources.getColor(R.color.intention_textScheduleHeadline));
                holder.teaserView.setTextColor(resources.getColor(R.color.intention_textSchedule));
            }

            return answerView;
        }

        /**
         * Caches a row's three text views so getView does not look them up again.
         */
        private class ProgramViewHolder {
            public TextView timeView;
            public TextView headlineView;
            public TextView teaserView;

            private ProgramViewHolder() {
            }
        }
    }
}
