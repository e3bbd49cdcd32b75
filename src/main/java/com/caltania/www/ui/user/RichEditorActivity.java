package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.util.MyUtil;

/**
 * Edits the profile's introduction (type 1) or good-at text (type 2). The "html" extra is shown
 * without its tags; saving returns the edited text as "html" together with the same "type".
 * PersonalDetailsActivity keeps the original HTML when the text comes back unchanged.
 */
public class RichEditorActivity extends BasicActivity {
    @ViewInject(R.id.rich_editor)
    private EditText editor;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_editor);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        type = getIntent().getIntExtra("type", 0);
        setTitleBar(true, type == 2 ? "擅长" : "简介", true);
        rightBtn.setText("保存");
        editor.setText(MyUtil.delHTMLTag(getIntent().getStringExtra("html")));
        editor.setSelection(editor.getText().length());
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("html", editor.getText().toString().trim());
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
