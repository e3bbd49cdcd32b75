/*
 * Shows a private Rong IM conversation with one member, taken from the launching intent, inside an
 * embedded conversation fragment. Once the view is set, it asks CircleLogic for the latest inquiry
 * between the current user and that member, and onResponse uses the reply to keep the inquiry id
 * in mId and to switch the input area, mask, comment and finish controls. Each send callback
 * reports the message through SendMsg with that id, and an "EndInquiry" notification broadcast
 * makes a role 1 user fetch the inquiry again. The comment and finish buttons open dialogs that
 * submit a rating or end the inquiry, and a successful reply to either finishes the activity. The
 * send listener and the receiver set up here are released in onDestroy.
 */
package com.caltania.www.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.circle.logic.CircleLogic;
import com.caltania.www.logic.circle.model.GetMidModel;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.ui.view.dialog.AppraiseDoctorDialog;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.ui.view.dialog.DialogUtil;
import com.caltania.www.util.KeyboardUtils;
import com.caltania.www.util.MyUtil;
import com.caltania.www.util.StringUtils;

import io.rong.imkit.RongIM;
import com.caltania.www.im.ui.fragment.ConversationFragmentEx;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Locale;

public class ChatActivity extends BasicActivity implements
    RongIM.OnSendMessageListener,View.OnClickListener {

  private String TAG = "ChatActivity";
  @ViewInject(R.id.tv_comment)
  private TextView tvComment;
  @ViewInject(R.id.tv_finish)
  private TextView tvFinish;
  @ViewInject(R.id.view_hide)
  private View viewHide;

  /**
   * Created at field initialisation, so the object already exists when afterSetContentView gives
   * it its URI and adds it, and when onResponse reaches into its view through getView.
   */
  private ConversationFragment fragment = new ConversationFragmentEx();
  private MemberInfo memberInfo;
  private CircleLogic circleLogic;
  private String endTime;
  /**
   * Inquiry id. It starts as the "mId" extra, is replaced by any non-empty id from GetLastInquiry,
   * and is sent with SendMsg, AppraiseDoctor and setDiagnosticReport.
   */
  private String mId;
  public static boolean showNotice =false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    IntentFilter intentFiltet = new IntentFilter();
    intentFiltet.addAction("com.caltania.www.immessage.receive");
    registerReceiver(receiver, intentFiltet);
  }

  @Override protected void afterSetContentView() {
    super.afterSetContentView();
    mId=getIntent().getStringExtra("mId");
    memberInfo = (MemberInfo) getIntent().getSerializableExtra("MemberInfo");
    endTime = getIntent().getStringExtra("endTime");
    // Stores the member locally only when it has an id, and matches on memberId so an existing row
    // is updated rather than duplicated.
    if (!StringUtils.isEmpty(memberInfo.getMemberId())) {
      memberInfo.saveOrUpdate("memberId=?", memberInfo.getMemberId());
    }
    circleLogic = (CircleLogic) registLogic(new CircleLogic(this, this));
    // RongIM is a shared instance, so this activity now gets onSend and onSent for messages sent
    // while it is registered; onDestroy clears it.
    RongIM.getInstance().setSendMessageListener(this);

    viewHide.setOnClickListener(this);
    tvComment.setOnClickListener(this);
    tvFinish.setOnClickListener(this);

    try {
      setTitleBar(true, memberInfo.getName(), false);
      Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
          .buildUpon()
          .appendPath("conversation")
          .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
          .appendQueryParameter("title", memberInfo.getName())
          .appendQueryParameter("targetId", memberInfo.getMemberId())
          .build();
      fragment.setUri(uri);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.conversation, fragment);
      // commitAllowingStateLoss avoids an exception if the state has already been saved. The add
      // runs later, so the fragment's view may not exist yet right after this call.
      transaction.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The argument order depends on the role, so both sides query the same pair. For example, a
    // role 1 user A chatting with B calls GetLastInquiry(A, B), and a role 2 user B chatting with
    // A also calls GetLastInquiry(A, B).
    if (MyApplication.getsInstance().getUserInfo()!=null && MyApplication.getsInstance().getUserInfo().getRole() == 1) {
      if (!StringUtils.isEmpty(memberInfo.getMemberId())) {
        circleLogic.GetLastInquiry(MyApplication.getsInstance().getUserInfo().getUid(), memberInfo.getMemberId());
      }
    } else if (MyApplication.getsInstance().getUserInfo()!=null && MyApplication.getsInstance().getUserInfo().getRole() == 2) {
      // A role 2 user gets the input area at once, without waiting for the inquiry reply. The try
      // guards the lookup because the fragment view may still be missing.
      viewHide.setVisibility(View.GONE);
      try {
        fragment.getView().findViewById(R.id.rc_extension).setVisibility(View.VISIBLE);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (!StringUtils.isEmpty(memberInfo.getMemberId())) {
        circleLogic.GetLastInquiry(memberInfo.getMemberId(), MyApplication.getsInstance().getUserInfo().getUid());
      }
    }

  }

  @Override public void onResponse(android.os.Message msg) {
    super.onResponse(msg);
    switch (msg.what) {
      // Hides the progress shown by toComment, then on success shows the server's description and
      // closes the chat.
      case R.id.AppraiseDoctor:
        hideProgress();
        if (checkResponse(msg)) {
          InfoResult result = (InfoResult) msg.obj;
          showToast(result.getDesc());
          finish();
        }
        break;
      case R.id.GetLastInquiry:
        if (checkResponse(msg)) {
          InfoResult<GetMidModel> result = (InfoResult) msg.obj;
          GetMidModel getMidModel = result.getData();
          // The intent's mId is kept unless the reply carries a non-empty id.
          if (!StringUtils.isEmpty(getMidModel.getId())) {
            mId=getMidModel.getId();
          }
          if (MyApplication.getsInstance().getUserInfo()!=null && MyApplication.getsInstance().getUserInfo().getRole() == 1) {
            // For role 1, an existing inquiry with closeType "0" unlocks input. Any other reply
            // masks the chat, hides the input area and the keyboard, and shows the comment button
            // only for closeType "1". For example, id "12" with closeType "1" gives a masked chat
            // with a comment button, while an empty id gives a masked chat without one.
            if (!StringUtils.isEmpty(getMidModel.getId()) && getMidModel.getCloseType().equals("0")) {
              viewHide.setVisibility(View.GONE);
              fragment.getView().findViewById(R.id.rc_extension).setVisibility(View.VISIBLE);
              tvComment.setVisibility(View.GONE);
            }else {
              viewHide.setVisibility(View.VISIBLE);
              fragment.getView().findViewById(R.id.rc_extension).setVisibility(View.INVISIBLE);
              KeyboardUtils.hideKeyboard(this);
              if (!StringUtils.isEmpty(getMidModel.getId()) && getMidModel.getCloseType().equals("1")) {
                tvComment.setVisibility(View.VISIBLE);
              } else {
                tvComment.setVisibility(View.GONE);
              }
            }
          } else if (MyApplication.getsInstance().getUserInfo()!=null && MyApplication.getsInstance().getUserInfo().getRole() == 2) {
            // Role 2 always keeps input open; only the finish button depends on the inquiry being
            // open, that is a non-empty id with closeType "0".
            viewHide.setVisibility(View.GONE);
            fragment.getView().findViewById(R.id.rc_extension).setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(getMidModel.getId()) && getMidModel.getCloseType().equals("0")) {
              tvFinish.setVisibility(View.VISIBLE);
            }else {
              tvFinish.setVisibility(View.GONE);
            }
          }
        }
        break;

      // This is the reply to the toFinish request; success closes the chat.
      case R.id.SetDiagnosticReport:
        if (checkResponse(msg)) {
          finish();
        }
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cleared because RongIM outlives the activity and would otherwise keep calling a destroyed
    // listener.
    RongIM.getInstance().setSendMessageListener(null);
    unregisterReceiver(receiver);
  }

  /**
   * Returns the message unchanged, so it is sent as composed.
   */
  @Override public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
    return message;
  }

  @Override public boolean onSent(io.rong.imlib.model.Message message,
      RongIM.SentMessageErrorCode sentMessageErrorCode) {

    Log.d(TAG, "onSent-TextMessage:" + message.toString());
    // Normalises a null or empty id to "" before it goes to SendMsg.
    if (StringUtils.isEmpty(mId)) {
      mId="";
    }
    // Runs on every send callback, before and whatever the sent status is.
    circleLogic.SendMsg(memberInfo.getMemberId(), mId);
    if ((message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) && (
        (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) || (sentMessageErrorCode
            == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) || (sentMessageErrorCode
            == RongIM.SentMessageErrorCode.NOT_IN_GROUP))) {

    } else if ((message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) && (
        sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {

    } else {

    }
    // Logs the sent content by its type: text body, image remote URI, voice URI or rich content.
    MessageContent messageContent = message.getContent();
    if (messageContent instanceof TextMessage) {
      TextMessage textMessage = (TextMessage) messageContent;
      Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
    } else if (messageContent instanceof ImageMessage) {
      ImageMessage imageMessage = (ImageMessage) messageContent;
      Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
    } else if (messageContent instanceof VoiceMessage) {
      VoiceMessage voiceMessage = (VoiceMessage) messageContent;
      Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
    } else if (messageContent instanceof RichContentMessage) {
      RichContentMessage richContentMessage = (RichContentMessage) messageContent;
      Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
    } else {
      Log.d(TAG, "onSent-其他消息，自己来判断处理");
    }
    return false;
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The broadcast is expected to carry a Bundle extra "data" that holds a parcelable
      // "message".
      Bundle bundle = intent.getBundleExtra("data");
      Message message = bundle.getParcelable("message");
      MessageContent messageContent = message.getContent();
      if(messageContent instanceof InformationNotificationMessage){
        InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
        Log.d(TAG, "onSent-TextMessage:" + informationNotificationMessage.toString());
        // Only an "EndInquiry" notification seen by a role 1 user triggers a refetch. Its reply
        // then runs the role 1 branch of onResponse again, which masks the chat.
        if ("EndInquiry".equals(informationNotificationMessage.getExtra()) && MyApplication.getsInstance().getUserInfo()!=null && MyApplication.getsInstance().getUserInfo().getRole() == 1) {
          circleLogic.GetLastInquiry(MyApplication.getsInstance().getUserInfo().getUid(), memberInfo.getMemberId());
        }
      }
    }
  };


  public void toComment() {
    AppraiseDoctorDialog dialog = new AppraiseDoctorDialog(this);
    // Stretches the dialog to the full screen width.
    dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this);
    dialog.setOnButtonClick(new AppraiseDoctorDialog.PraiseDialogListener() {
      @Override public void onClick(View view, float score, String content) {
        switch (view.getId()) {
          case R.id.confirm:
            showProgress(getString(R.string.loading_text));
            // Submits the rating with the member id and mId; the reply arrives in onResponse under
            // AppraiseDoctor.
            circleLogic.AppraiseDoctor(memberInfo.getMemberId(),mId,score,content);
            break;
          // The drawback entry opens the service dialog instead of submitting anything.
          case R.id.ll_apply_drawback:
            DialogUtil.showServiceDialog(ChatActivity.this);
            break;
        }
      }
    });
    dialog.show();
  }

  @Override
  public void onClick(View view) {
    // viewHide is also registered but has no case here, so the mask takes touches without doing
    // anything, which keeps them away from the views beneath it.
    switch (view.getId()){
      case R.id.tv_comment://评价
        toComment();
        break;
      case R.id.tv_finish:
        toFinish();
        break;
    }

  }

  private void toFinish(){
    new CommonDialog(this, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (view.getId()) {
          case R.id.yes_btn:
            // Only the confirm button acts. It ends the inquiry for mId with three empty strings,
            // and the SetDiagnosticReport reply finishes the activity.
            circleLogic.setDiagnosticReport(mId, "", "","");
            break;
        }
      }
    },"确认要结束本次问诊吗？","结束").showDialog();
  }
}
