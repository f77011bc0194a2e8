/*
 * Binds each country bean to one list row whose single text view shows the dialing code with a
 * plus sign, then the country name.
 */
package com.ld.sport.ui.login;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ifsd.dqfvzrq.R;
import com.ld.sport.http.Beans;

import java.util.List;

public class AreaCodeAdapter extends BaseQuickAdapter<Beans.CountryCurrencyLanguageBean, BaseViewHolder> {

    /**
     * The layout passed here must contain a view with id tv_area_code, because convert looks it up
     * for every row.
     */
    public AreaCodeAdapter(int layoutResId, List<Beans.CountryCurrencyLanguageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Beans.CountryCurrencyLanguageBean areaBean) {
        TextView tv = helper.getView(R.id.tv_area_code);
        // An area code of 44 renders as "+44" followed by two spaces and the country name.
        tv.setText("+" + areaBean.getAreaCode() + "  " + areaBean.getCountryName());
    }
}
