package com.ld.sport.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.sport.R;
import com.ld.sport.config.Constants;
import com.ld.sport.http.bean.CoinBean;
import com.ld.sport.ui.base.SelectCoinAllAdapter;
import com.ld.sport.ui.utils.SelectCoinUtils;
import com.ld.sport.ui.utils.SizeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the right drawer. It has two parts: the coin list, built here as the first child, and
 * the settings, which are the children given to this view in the layout XML (none in
 * activity_base_drawer). showSelectedCoin() shows the coin list, showSetting() the settings.
 * Choosing a coin makes it Constants.seleceCoin, refreshes the title coin view, posts the CoinBean
 * on EventBus and tells the listener.
 */
public class RightChargeCashCoinView extends LinearLayout {

    public interface OnSelectCoinListener {
        void onSelectCoin(CoinBean coin);
    }

    private final LinearLayout coinPanel;
    private final ImageView finishCoinView;
    private final RecyclerView recyclerView;
    private final SelectCoinAllAdapter adapter = new SelectCoinAllAdapter();
    private TitleRightCoinView titleRightCoinView;
    private OnSelectCoinListener onSelectCoinListener;

    public RightChargeCashCoinView(Context context) {
        this(context, null);
    }

    public RightChargeCashCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.color_ffffff_121212));
        }
        setClickable(true);

        coinPanel = new LinearLayout(context);
        coinPanel.setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        header.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.widget_select_coin);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(getResources().getColor(R.color.color_333333_ffffff));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        finishCoinView = new ImageView(context);
        finishCoinView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        header.addView(finishCoinView, new LayoutParams(dp(24), dp(24)));
        coinPanel.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Rows are highlighted by name: the one equal to Constants.seleceCoin.
        adapter.setAll(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> selectCoin(adapter.getItem(position)));
        coinPanel.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // Added before the XML children, which the inflater adds after construction.
        addView(coinPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showPart(true);
    }

    private int dp(float value) {
        return SizeUtils.INSTANCE.dp2px(getContext(), value);
    }

    private void selectCoin(CoinBean coin) {
        Constants.seleceCoin = coin;
        setTrcvData();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(coin);
        if (onSelectCoinListener != null) {
            onSelectCoinListener.onSelectCoin(coin);
        }
    }

    public void setOnSelectCoinListener(OnSelectCoinListener listener) {
        onSelectCoinListener = listener;
    }

    public TitleRightCoinView getTitleRightCoinView() {
        return titleRightCoinView;
    }

    public void setTitleRightCoinView(TitleRightCoinView titleRightCoinView) {
        this.titleRightCoinView = titleRightCoinView;
        setTrcvData();
    }

    /**
     * Shows the coin list (and hides the settings), scrolled to the selected coin.
     */
    public void showSelectedCoin() {
        showPart(true);
        adapter.notifyDataSetChanged();
        if (Constants.seleceCoin != null) {
            List<CoinBean> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getName().equals(Constants.seleceCoin.getName())) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Shows the settings (the XML children) and hides the coin list.
     */
    public void showSetting() {
        showPart(false);
    }

    private void showPart(boolean coins) {
        coinPanel.setVisibility(coins ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != coinPanel) {
                child.setVisibility(coins ? GONE : VISIBLE);
            }
        }
    }

    /**
     * The close button of the coin list.
     */
    public View getfinishCoinView() {
        return finishCoinView;
    }

    /**
     * Shows Constants.seleceCoin (icon and balance) in the title coin view.
     */
    public void setTrcvData() {
        if (titleRightCoinView != null) {
            SelectCoinUtils.showCoin(Constants.seleceCoin, titleRightCoinView.getCoinTextView(),
                    titleRightCoinView.getCoinIconView(), false);
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setCoinData(List<CoinBean> coins) {
        adapter.setNewInstance(new ArrayList<>(coins));
        setTrcvData();
    }
}
