/*
 * Binds an external content whose payload is a MotorSportsTicker into one row. The row holds a
 * header, an optional detail line, info text, a live marker, link entries, top and bottom message
 * lists and three fixed ranking slots. The ViewHolder is stored under the R.id.viewholder key, and
 * verifyView checks the same key. Message rows are reused from earlier binds and surplus ones
 * hidden, while link entries are rebuilt from scratch each time. Any other payload leaves the view
 * as it was.
 */
package de.eldelio.ntv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.MotorSportsTicker;
import de.eldelio.ntv.data.sport.Link;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Views;

import java.util.ArrayList;
import java.util.List;

public class MotorSportsTickerItemView extends AbstractAdapterItemView<ExternalContent> {

    MotorSportsTickerItemView(final Context context) {
        this(context, null);
    }

    public MotorSportsTickerItemView(final Context context, final OnItemClickListener onItemClickListener) {
        super(context);
        setOnItemClickListener(onItemClickListener);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View result = getLayoutInflater().inflate(R.layout.section_content_formula1_ticker, parent, false);
        ViewHolder holder = new ViewHolder(result);
        // Stored under a key rather than as the plain tag; verifyView reads the same key.
        result.setTag(R.id.viewholder, holder);
        ApplicationFont.applyFont(result);
        return result;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View bind(final ExternalContent externalContent, final View view) {
        if (externalContent.getContent() instanceof MotorSportsTicker) {
            final MotorSportsTicker motorSportsTicker = (MotorSportsTicker) externalContent.getContent();

            final Object tag = view.getTag(R.id.viewholder);
            if (tag instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) tag;

                bindMessages(motorSportsTicker.getMessages(), holder);

                Views.setText(holder.header, motorSportsTicker.getEventName());

                // The detail line is hidden when the ticker has no event detail.
                Views.setGone(holder.headerAdditionGroup, StandardUtil.isEmpty(motorSportsTicker.getEventDetail()));
                Views.setText(holder.headerAddition, motorSportsTicker.getEventDetail());

                // Hidden only when the ticker has data but no info text. Cases: an empty ticker
                // with no info text shows the no-data string; a non-empty ticker with no info text
                // hides the view; any info text is shown as is.
                Views.setGone(holder.infoText, !motorSportsTicker.isEmpty() && StandardUtil.isEmpty(motorSportsTicker.getEventInfoText()));
                Views.setText(holder.infoText, motorSportsTicker.isEmpty() && StandardUtil.isEmpty(motorSportsTicker.getEventInfoText()) ? view.getContext().getString(R.string.formula1_no_data) : motorSportsTicker.getEventInfoText());

                Views.setGone(holder.liveIndicator, !motorSportsTicker.isLive());

                Views.setGone(holder.links, StandardUtil.isEmpty(motorSportsTicker.getLinks()));
                if (holder.links != null) {
                    // Old link entries are removed first so repeated binds do not stack them. One
                    // entry is then inflated per link, each opening its own URL.
                    holder.links.removeAllViews();
                    for (final Link link : motorSportsTicker.getLinks()) {
                        final View linkView = getLayoutInflater().inflate(R.layout.sport_link, holder.links, false);
                        Views.setText(linkView.findViewById(R.id.name), link.getTitle());
                        linkView.setOnClickListener(v -> ClickTargets.invokeClickTarget(getContext(), link.getUrl(), null));
                        holder.links.addView(linkView);
                    }
                }

                // The ranking is passed through StandardUtil.noNull before its size is used.
                final List<MotorSportsTicker.DriverInfo> ranking = StandardUtil.noNull(motorSportsTicker.getRanking());
                Views.setGone(holder.resultContainer, ranking.isEmpty());
                // Walks the three fixed slots. A slot with no driver becomes INVISIBLE, so it
                // keeps its space. Example: two drivers fill slots 1 and 2 and blank slot 3.
                for (int i = 0; i < holder.resultList.size(); i++) {
                    final ViewHolder.ResultHolder individualHolder = holder.resultList.get(i);
                    final MotorSportsTicker.DriverInfo driverInfo = i < ranking.size() ? ranking.get(i) : null;
                    individualHolder.resultView.setVisibility(driverInfo != null ? View.VISIBLE : View.INVISIBLE);
                    if (driverInfo != null) {
                        Views.setText(individualHolder.time, driverInfo.getTime());
                        Views.setText(individualHolder.driver, driverInfo.getName());
                        Views.setText(individualHolder.team, driverInfo.getTeam());
                    }
                }

            }
        }

        return view;
    }

    /**
     * Each message with text goes to the top or bottom container according to its position, taking
     * the next free index there. Messages with no text, another position or a missing container
     * are skipped.
     */
    private void bindMessages(final List<Message> messages, final ViewHolder holder) {
        int topMessageIndex = 0;
        int bottomMessageIndex = 0;
        for (final Message message : messages) {
            if (message.getPosition() == Message.Position.TOP && holder.messagesTop != null && StandardUtil.hasContent(message.getText())) {
                bindMessage(holder.messagesTop, topMessageIndex++, message);
            } else if (message.getPosition() == Message.Position.BOTTOM && holder.messagesBottom != null && StandardUtil.hasContent(message.getText())) {
                bindMessage(holder.messagesBottom, bottomMessageIndex++, message);
            }
        }

        // Hides children left over from an earlier bind. Example: three top messages before and
        // one now means child 0 is reused and children 1 and 2 become GONE.
        while (holder.messagesTop != null && topMessageIndex < holder.messagesTop.getChildCount()) {
            holder.messagesTop.getChildAt(topMessageIndex++).setVisibility(View.GONE);
        }
        while (holder.messagesBottom != null && bottomMessageIndex < holder.messagesBottom.getChildCount()) {
            holder.messagesBottom.getChildAt(bottomMessageIndex++).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the child at the index if it exists, otherwise inflates one and appends it. Indices
     * run from 0 without gaps, so an appended child lands exactly at the index.
     */
    private void bindMessage(final ViewGroup messages, final int index, final Message message) {
        TextView view;
        if (index >= messages.getChildCount()) {
            view = (TextView) getLayoutInflater().inflate(R.layout.item_sport_message, messages, false);
            messages.addView(view);
        } else {
            view = (TextView) messages.getChildAt(index);
        }
        view.setText(message.getText());
        view.setVisibility(View.VISIBLE);
        // The click opens the message URL with an ACTION_VIEW intent; a message without a URL does
        // nothing when clicked.
        view.setOnClickListener(v -> {
            if (StandardUtil.hasContent(message.getUrl())) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getUrl()));
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public boolean verifyView(final View view) {
        return view != null && view.getTag(R.id.viewholder) instanceof ViewHolder;
    }

    private static class ViewHolder {
        final TextView header;
        final TextView headerAddition;
        final Group headerAdditionGroup;
        final View liveIndicator;
        final TextView infoText;
        final ViewGroup links;
        /**
         * One holder per ranking slot, created for position1 to position3 in the constructor.
         */
        final ArrayList<ResultHolder> resultList = new ArrayList<>(3);
        final ViewGroup messagesTop;
        final ViewGroup messagesBottom;
        final ViewGroup resultContainer;

        ViewHolder(View v) {
            header = v.findViewById(R.id.header);
            headerAddition = v.findViewById(R.id.headerAddition);
            headerAdditionGroup = v.findViewById(R.id.headerAdditionsGroup);
            liveIndicator = v.findViewById(R.id.liveIndicator);
            infoText = v.findViewById(R.id.infotext);
            links = v.findViewById(R.id.links);
            messagesTop = v.findViewById(R.id.messages_top);
            messagesBottom = v.findViewById(R.id.messages_bottom);
            resultContainer = v.findViewById(R.id.results);
            resultList.add(new ResultHolder(1, v.findViewById(R.id.position1)));
            resultList.add(new ResultHolder(2, v.findViewById(R.id.position2)));
            resultList.add(new ResultHolder(3, v.findViewById(R.id.position3)));
        }

        static class ResultHolder {
            final ViewGroup resultView;
            final TextView time;
            final TextView driver;
            final TextView team;

            /**
             * The slot number is written once when the holder is built, because each slot's rank
             * label never changes.
             */
            ResultHolder(int position, ViewGroup resultView) {
                this.resultView = resultView;
                TextView rankingView = resultView.findViewById(R.id.position);
                rankingView.setText(String.valueOf(position));
                time = resultView.findViewById(R.id.time);
                driver = resultView.findViewById(R.id.driver);
                team = resultView.findViewById(R.id.team);
            }
        }
    }
}
