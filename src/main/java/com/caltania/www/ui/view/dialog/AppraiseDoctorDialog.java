/*
 * Shows a rating dialog in which a star bar sets a score and a satisfaction label, and a text
 * field takes a comment. Any of the three clickable views (confirm, cancel or the
 * ll_apply_drawback layout) closes the dialog. It then passes the clicked view, the last score and
 * the trimmed comment to the listener set by setOnButtonClick, so callers tell the actions apart
 * by view id.
 */
package com.caltania.www.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.ui.view.RatingBar;

/**
 * 评价医生弹窗
 */
public class AppraiseDoctorDialog extends Dialog implements View.OnClickListener {

    private PraiseDialogListener listener;
    private RatingBar rb;
    private TextView satisfaction;
    private EditText et_content;
    private Button  confirm;
    private Button  cancel;
    private LinearLayout llApplyDrawback;

    /**
     * Latest value reported by the bar; stays 0 if the user clicks a button without ever changing
     * the rating.
     */
    private float score;


    public interface PraiseDialogListener {
        public void onClick(View v, float score, String content);
    }

    public void setOnButtonClick(PraiseDialogListener listener) {
        this.listener = listener;
    }


    public AppraiseDoctorDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Called from the constructor, so every id looked up here must exist in appraise_doctor_dialog
     * before any listener is attached.
     */
    public void initView() {

        setContentView(R.layout.appraise_doctor_dialog);

        rb = findViewById(R.id.rb);
        satisfaction = findViewById(R.id.satisfaction);
        et_content = findViewById(R.id.et_content);
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        llApplyDrawback = findViewById(R.id.ll_apply_drawback);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        llApplyDrawback.setOnClickListener(this);
        rb.setClickable(true);
        rb.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float ratingCount) {
                Log.d("TAG", "onRatingChange==" + ratingCount);
                score=ratingCount;
                // Bands are upper-inclusive: 1 or less, up to 2, up to 3, below 5, exactly 5. For
                // example, 2.5 shows the 一般 label and 4.5 the 满意 one; a value above 5 leaves the
                // label as it was.
                if (ratingCount <= 1) {
                    satisfaction.setText("非常不满意");
                } else if (ratingCount > 1 && ratingCount <= 2) {
                    satisfaction.setText("不满意");
                } else if (ratingCount > 2 && ratingCount <= 3) {
                    satisfaction.setText("一般");
                } else if (ratingCount > 3 && ratingCount < 5) {
                    satisfaction.setText("满意");
                } else if(ratingCount==5){
                    satisfaction.setText("非常满意");
                }
            }
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs with the dialog already closed;
        // setOnButtonClick must have been called before any click.
        dismiss();
        listener.onClick(v,score,et_content.getText().toString().trim());
    }

}
