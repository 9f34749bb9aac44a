/*
 * A dialog fragment that lays out the given gifts in a four-column grid and turns taps into
 * selection or sending. Selection lives on the gift objects: the fragment rewrites each item's
 * select flag and redraws. The adapter decides whether a tap counts as a normal click or a click
 * on the selected item. Sending and recharging go to the listener.
 */
package com.android.gbyx.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.adapter.LiveGiftAdapter;
import com.android.gbyx.bean.LiveDetailGiftDto;

import java.util.List;

/**
 * The room's gifts: a tap selects a gift, a tap on the selected one gives it; "充值" leads to the
 * account page.
 */
public class LivePlayGiftBottomDialogFragment extends DialogFragment {

    /**
     * The same list object is handed to the adapter, so the select flags written below change the
     * caller's objects too.
     */
    private final List<LiveDetailGiftDto> giftList;
    private GiftShowListener giftShowListener;

    public LivePlayGiftBottomDialogFragment(List<LiveDetailGiftDto> giftList) {
        this.giftList = giftList;
    }

    public void setGiftShowListener(GiftShowListener giftShowListener) {
        this.giftShowListener = giftShowListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_play_gift, container, false);
        RecyclerView rvGift = view.findViewById(R.id.rv_gift);
        rvGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        LiveGiftAdapter adapter = new LiveGiftAdapter(getContext(), giftList);
        adapter.setOnClickListener(new LiveGiftAdapter.OnClickListener() {
            @Override
            public void onNormalClick(int position) {
                // Exactly one gift ends selected, e.g. tapping 2 after 0 leaves only 2 selected.
                // The whole grid is redrawn because the old selection may be in any row.
                for (int i = 0; i < giftList.size(); i++) {
                    giftList.get(i).setSelect(i == position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectClick(int position) {
                if (giftShowListener != null) {
                    // Sends the tapped gift with a quantity of 1; with no listener set, the tap
                    // does nothing.
                    giftShowListener.showGiftSVGA(giftList.get(position), 1);
                }
            }
        });
        rvGift.setAdapter(adapter);
        view.findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            if (giftShowListener != null) {
                giftShowListener.toRecharge();
            }
        });
        return view;
    }

    public interface GiftShowListener {
        void showGiftSVGA(LiveDetailGiftDto liveDetailGiftDto, int number);

        void toRecharge();
    }
}
