// Stand-in for RongCloud IM 2.x io.rong.imkit.fragment.ConversationFragment (not the maker's code): a
// plain chat view for the conversation named by setUri: the stored messages in a list, and under
// them the rc_extension area with the registered modules' plugin buttons and a text input that sends
// a TextMessage to the target through RongIM.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.caltania.www.R;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ArrayAdapter<String> adapter;

    /** Reads rong://pkg/conversation/{type}?targetId=...; call before the fragment is shown. */
    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_conversation, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.rc_list)).setAdapter(adapter);
        ViewGroup plugins = view.findViewById(R.id.rc_plugins);
        int position = 0;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                final int index = position++;
                Button button = new Button(inflater.getContext());
                button.setText(plugin.obtainTitle(inflater.getContext()));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(inflater.getContext()), null, null);
                button.setOnClickListener(v -> onPluginClicked(plugin, index));
                plugins.addView(button);
            }
        }
        final EditText input = view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            input.setText("");
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)));
            refresh();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (Message m : RongIM.getInstance().getHistoryMessages(type, targetId)) {
            UserInfo sender = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            String name = sender != null && sender.getName() != null ? sender.getName() : m.getSenderUserId();
            adapter.add(name + ": " + m.getContent());
        }
    }

    /** A plugin button was tapped: hands the tap to the plugin. */
    public void onPluginClicked(IPluginModule pluginModule, int position) {
        pluginModule.onClick(this, (ViewGroup) getView().findViewById(R.id.rc_extension));
    }
}
