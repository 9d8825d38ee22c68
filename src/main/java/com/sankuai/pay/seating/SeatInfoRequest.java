/*
 * Requests the seat map for one show and date as a form POST to the "maoyan" seats path, then
 * trims each section before returning it. parseData routes through parseSeatInfo, which takes the
 * SeatInfo from the base parser and removes empty space. Empty rows above the first seated row are
 * dropped. The columns of empty seats that every seated row begins with are cut from the left, and
 * the section's column count is lowered by the same amount.
 */
package com.sankuai.pay.seating;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.sankuai.model.RequestBuilders;
import com.sankuai.pay.seating.bean.Row;
import com.sankuai.pay.seating.bean.Seat;
import com.sankuai.pay.seating.bean.SeatInfo;
import com.sankuai.pay.seating.bean.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class SeatInfoRequest extends SeatRequest {

    private long showId;
    private String date;

    public SeatInfoRequest(long showId, String date ) {

        this.showId = showId;
        this.date = date;
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseSeatInfo(data);
    }

    @Override
    protected HttpUriRequest createRequest() {
        // The POST body is the list from randomNonce: showId, dt and the three common pairs.
        return RequestBuilders.createFormPost(getExtra("/v5/show/seats.json"), randomNonce());
    }

    protected SeatInfo parseSeatInfo(JsonElement data) {
        SeatInfo seatInfo = (SeatInfo) super.parseData(data);

        // 去除空座
        trimEmptySeats(seatInfo);

        return seatInfo;
    }

    @Override
    protected List<BasicNameValuePair> randomNonce() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("showId", String.valueOf(showId)));
        params.add(new BasicNameValuePair("dt", date));

        addCommonParams(params);

        return params;
    }

    /**
     * 去除空座
     *
     * @param seatInfo
     */
    private void trimEmptySeats(SeatInfo seatInfo){
        List<Section> sections = seatInfo.getSection();
        if (sections == null) {
            return;
        }

        for (Section section : sections) {
            // Holds the smallest leading-empty end index across seated rows. It stays MAX_VALUE
            // while no seated row has been measured and becomes -1 once some row starts with a
            // real seat; either value means no trimming.
            int emptyTailIndex = Integer.MAX_VALUE;
            boolean firstRow = true; // 第一行、或连续空行

            Iterator<Row> rowIt = section.getSeats().iterator();
            while (rowIt.hasNext()) {
                Row seats = rowIt.next();
                List<Seat> cols = seats.getColumns();
                if (cols == null || cols.isEmpty()) {
                    if (firstRow) {
                        // Only empty rows met before any seated row are removed, so consecutive
                        // empty rows at the top all go. Empty rows further down stay in the list.
                        rowIt.remove();
                    }
                    continue;
                }

                int emptyStartIndex = -1;
                int size = cols.size();

                // 确定本行空座起始索引
                for (int i = 0; i < size; ++i) {
                    Seat col = cols.get(i);
                    String st = col.getSt();
                    // A seat counts as empty when st is null, empty or "E". The scan stops at the
                    // first other seat, so emptyStartIndex ends at the last index of the leading
                    // empty run: E,E,A gives 1, and a row of only empty seats gives size-1.
                    if (!TextUtils.isEmpty(st) && !st.equals("E")) {
                        // 非空座
                        break;
                    } else {
                        emptyStartIndex = i;
                        continue;
                    }
                }

                // A row starting with a real seat means no column can be cut from this section.
                // The break also leaves every later row unexamined, though top empty rows removed
                // before it stay removed.
                if (emptyStartIndex == -1) {
                    // 本行无一空座
                    emptyTailIndex = -1;
                    break;
                } else if (emptyStartIndex >= 0) {
                    // Keeping the minimum means only columns that are empty in every seated row
                    // are cut: rows E,E,A (1) and E,E,E,A (2) leave 1.
                    if (emptyStartIndex < emptyTailIndex) {
                        emptyTailIndex = emptyStartIndex;
                    }
                }

                firstRow = false;
            }

            // Cuts emptyTailIndex+1 columns, e.g. 1 removes two columns and lowers the section's
            // column count by 2.
            if (emptyTailIndex >= 0 && emptyTailIndex != Integer.MAX_VALUE) {
                // 本分区后端返回所有座位都为空,前端截去
                section.setCols(section.getCols() - (emptyTailIndex + 1));

                for (int i = 0, size = section.getSeats().size(); i < size; ++i) {
                    List<Seat> cols = section.getSeats().get(i).getColumns();
                    // Empty rows left further down are skipped here.
                    if (cols == null || cols.isEmpty()) {
                        continue;
                    }

                    Iterator<Seat> it = cols.iterator();
                    // Removes the first emptyTailIndex+1 seats of the row. With 1, positions j=0
                    // and j=1 are removed and the loop stops at j=2. Because the minimum was used,
                    // every seated row has at least that many leading seats.
                    for (int j = 0; it.hasNext(); ++j) {
                        it.next();
                        if (j > emptyTailIndex) {
                            break;
                        }
                        it.remove();
                    }
                }
            }
        }
    }
}
