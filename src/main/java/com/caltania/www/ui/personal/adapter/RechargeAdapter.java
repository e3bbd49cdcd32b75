/*
 * Backs an AdapterView with a list of RechargeInfo, showing each amount in money_txt with the yuan
 * suffix and styling one chosen index as selected. Rows are reused through convertView, with a
 * ViewHolder stored in the view's tag so that findViewById runs only when a row is first inflated.
 * The selected index lives in postion and is read only in getView, so after setPostion the new
 * style appears once rows are drawn again.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.logic.personal.model.RechargeInfo;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row being bound in the current getView call.
     */
    private ViewHolder viewHolder;
    private List<RechargeInfo> rechargeList;
    private Context context;
    /**
     * Starts at 0, so the first amount is styled as selected until setPostion changes it.
     */
    private int postion = 0;


    public RechargeAdapter(Context context, List<RechargeInfo> rechargeList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.rechargeList = rechargeList;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    @Override
    public int getCount() {
        return rechargeList.size();
    }

    @Override
    public RechargeInfo getItem(int position) {
        return rechargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflated without a parent; the AdapterView attaches the returned view itself.
            convertView = inflater.inflate(R.layout.activity_recharge_item,null);
            viewHolder = new ViewHolder();
            viewHolder.moneyTxt = convertView.findViewById(R.id.money_txt);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and the text color, since a reused row may still carry
        // the selected style of another position.
        if (postion == position){
            viewHolder.moneyTxt.setBackgroundResource(R.mipmap.reg_role_select);
            viewHolder.moneyTxt.setTextColor(context.getResources().getColor(R.color.text_blue));
        }else {
            viewHolder.moneyTxt.setBackgroundResource(R.mipmap.reg_role_unselect);
            viewHolder.moneyTxt.setTextColor(context.getResources().getColor(R.color.text_gray));
        }

        RechargeInfo rechargeInfo = rechargeList.get(position);
        viewHolder.moneyTxt.setText(rechargeInfo.getcMoney()+"元");




        return convertView;
    }

    /**
     * Caches the amount view of one row; it is stored as that row's tag.
     */
    public class ViewHolder{
        private TextView moneyTxt;
    }
}
