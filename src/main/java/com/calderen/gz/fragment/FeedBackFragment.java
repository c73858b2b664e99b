/*
 * Collects feedback text and passes it to a mail app. When the send button is tapped with empty
 * text, a toast appears and nothing else happens. Otherwise the fragment builds a mailto intent
 * for the feedback_email resource and starts it through a chooser. onCreateView inflates the
 * layout and then calls initView, which looks up the child views, so the two must run in that
 * order. Tapping the title-bar area calls MainActivity.getInstance().showMenu() to open the side
 * menu.
 */
package com.calderen.gz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calderen.gz.MainActivity;
import com.calderen.gz.R;
import com.calderen.gz.utils.StringUtils;

/**
 * Takes the user's feedback and hands it to the phone's mail app, addressed to feedback_email.
 */
@SuppressLint("ValidFragment")
public class FeedBackFragment extends Fragment{
	/**
	 * Used to show the toast and to read string resources. It is set by the one-argument
	 * constructor, or in onCreateView when it is still null.
	 */
	private Context mContext;
	private View view;
	private EditText feedbackText;
	private Button sendButton;
	private LinearLayout Linear_above_toHome;
	public FeedBackFragment(){
	}
	
	public FeedBackFragment(Context context){
		mContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment built with the no-argument constructor arrives here with mContext null, so
		// the host activity is used instead.
		if(mContext == null)
			mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_feedback, null);
		initView();
		return view;
	}
	
	private void initView(){
		feedbackText = (EditText) view.findViewById(R.id.feedback_text);
		sendButton = (Button) view.findViewById(R.id.feedback_send);
		Linear_above_toHome = (LinearLayout) view.findViewById(R.id.Linear_above_toHome);
		Linear_above_toHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().showMenu();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = feedbackText.getText().toString();
				// Only null or zero-length text is refused. Text of spaces alone, such as " " with
				// length 1, is sent.
				if(StringUtils.isNullOrEmpty(text)){
					Toast.makeText(mContext, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// ACTION_SENDTO with a mailto URI is answered only by apps that handle mail.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
						+ mContext.getString(R.string.feedback_email)));
				// The subject is the app_name string followed by a fixed suffix.
				intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name) + "反馈意见");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// The chooser keeps a phone without a mail app from crashing.
				startActivity(Intent.createChooser(intent, "反馈意见"));
			}
		});
	}
}
