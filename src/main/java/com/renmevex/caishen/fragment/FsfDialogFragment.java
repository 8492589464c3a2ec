/*
 * Builds a configurable dialog: a Builder creates one FsfDialogFragment up front, and its setters
 * store a title, message, icon, up to three buttons and an optional input box in fields of that
 * instance. When the fragment is shown, onCreateDialog applies the custom style, window animation
 * and cancel rules. onCreateView then inflates the shared dialog layout, reveals only the parts
 * whose fields were set, and wires each button to its callback. All configuration must happen
 * before the view is created, because onCreateView reads the fields once; callers read typed text
 * afterwards through getInputText.
 */
package com.renmevex.caishen.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

public class FsfDialogFragment extends DialogFragment {
	/**
	 * Assigned only in onCreateView and only when hasInputBox is true; getInputText reads it.
	 */
	private EditText editTextContent;

	/**
	 * Each has-flag is set to true by the matching private setter, and onCreateView uses it to
	 * decide whether that button is made visible and wired; a button whose flag stays false is
	 * left untouched.
	 */
	private boolean hasNegativeButton;
	private boolean hasNeutralButton;
	private boolean hasPositiveButton;
	private String textPositiveButton = "";
	private String textNeutralButton = "";
	private String textNegativeButton = "";
	private String textMeessage;
	private String title;

	/**
	 * Called with this fragment when the matching button is tapped; the Builder never stores null
	 * here, because it substitutes a listener that dismisses the dialog.
	 */
	private OnClickListener onPositiveButtonClickListener;
	private OnClickListener onNeutralButtonClickListener;
	private OnClickListener onNegativeButtonClickListener;

	/**
	 * Drawable resource id; 0 leaves the layout's icon unchanged.
	 */
	private int iconRes;

	private boolean hasInputBox;
	/**
	 * A value of 0 means no length filter is installed on the input box.
	 */
	private int editTextContentMaxLength;

	private boolean mCancelable = true;

	/**
	 * When non-null, the message is drawn underlined and tapping it calls this listener.
	 */
	private View.OnClickListener onMessageViewAutoLinkClickListener;

	/**
	 * Button callback that receives the dialog itself, so a handler can dismiss it or call
	 * getInputText.
	 */
	public interface OnClickListener {
		public void onClick(FsfDialogFragment dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qingfo_dialog, null, false);
		TypeFaceUtil.setTypeface((ViewGroup) view);
		if (hasNegativeButton) {
			Button btnNegative = (Button) view.findViewById(R.id.dialog_no);
			btnNegative.setVisibility(View.VISIBLE);
			btnNegative.setText(textNegativeButton);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNegativeButtonClickListener.onClick(FsfDialogFragment.this);
				}
			});
		}

		if (hasNeutralButton) {
			Button btnNeutral = (Button) view.findViewById(R.id.dialog_middle);
			btnNeutral.setVisibility(View.VISIBLE);
			btnNeutral.setText(textNeutralButton);
			btnNeutral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNeutralButtonClickListener.onClick(FsfDialogFragment.this);
				}
			});
		}

		if (hasPositiveButton) {
			Button btnPositive = (Button) view.findViewById(R.id.dialog_yes);
			btnPositive.setVisibility(View.VISIBLE);
			btnPositive.setText(textPositiveButton);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPositiveButtonClickListener.onClick(FsfDialogFragment.this);
				}
			});
		}

		if (title != null) {
			TextView textViewTitle = (TextView) view
					.findViewById(R.id.dialog_title);
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(title);

		}

		if (textMeessage != null) {
			TextView textViewMessage = (TextView) view
					.findViewById(R.id.dialog_message);
			textViewMessage.setVisibility(View.VISIBLE);
			textViewMessage.setText(textMeessage);
			if (onMessageViewAutoLinkClickListener != null) {
				SpannableString content = new SpannableString(textMeessage);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				textViewMessage.setText(content);
				textViewMessage
						.setOnClickListener(onMessageViewAutoLinkClickListener);
			}
		}

		if (iconRes != 0) {
			ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
			icon.setImageResource(iconRes);
		}

		if (hasInputBox) {
			editTextContent = (EditText) view.findViewById(R.id.etContent);
			// With a max length of 0 no filter is added; for example, 20 makes the box reject
			// input beyond 20 characters.
			if (editTextContentMaxLength != 0) {
				editTextContent
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								editTextContentMaxLength) });
			}

			editTextContent.setVisibility(View.VISIBLE);
		}

		// 设计有2种风格，横排，竖排，按钮文案多的时候需要竖排
		String allBtnText = textNegativeButton + textNeutralButton
				+ textPositiveButton;

		// Buttons switch from a row to a column when their combined text exceeds 9 characters. For
		// example, texts of 2, 3 and 5 characters total 10, so they stack, and the positive button
		// gets 15 pixels of extra top margin to separate it.
		if (allBtnText.length() > 9) {
			LinearLayout btnWrap = (LinearLayout) view
					.findViewById(R.id.dialog_buttons);
			btnWrap.setOrientation(LinearLayout.VERTICAL);
			Button btnPositive = (Button) view.findViewById(R.id.dialog_yes);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnPositive
					.getLayoutParams();
			params.setMargins(params.leftMargin, params.topMargin + 15,
					params.rightMargin, params.bottomMargin);
			btnPositive.setLayoutParams(params);
		}

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// setStyle must run before super.onCreateDialog, which builds the dialog using the theme
		// set here.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.custom_dialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(mCancelable);
		dialog.getWindow().setWindowAnimations(R.style.custom_dialog_animation);
		return dialog;
	}

	public void setOnMessageViewClickListener(View.OnClickListener listener) {
		onMessageViewAutoLinkClickListener = listener;
	}

	private void setPositiveButton(String strText,
			OnClickListener onPositiveButtonClickListener) {
		this.textPositiveButton = strText;
		this.onPositiveButtonClickListener = onPositiveButtonClickListener;
		hasPositiveButton = true;
	}

	private void setNeutralButton(String strText,
			OnClickListener onNeutralButtonClickListener) {
		this.textNeutralButton = strText;
		this.onNeutralButtonClickListener = onNeutralButtonClickListener;
		hasNeutralButton = true;
	}

	private void setNegativeButton(String strText,
			OnClickListener onNegativeButtonClickListener) {
		this.textNegativeButton = strText;
		this.onNegativeButtonClickListener = onNegativeButtonClickListener;
		hasNegativeButton = true;
	}

	/**
	 * 这个dialog是否带输入框
	 */
	private void setWithInputBox(boolean isWithInputBox, int maxLength) {
		hasInputBox = isWithInputBox;
		this.editTextContentMaxLength = maxLength;
	}

	/**
	 * message的信息
	 */
	private void setMessage(String stringMessage) {
		this.textMeessage = stringMessage;
	}

	/**
	 * 设置icon
	 */
	private void setIcon(int resId) {
		this.iconRes = resId;
	}

	/**
	 * 设置Title
	 */
	private void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取输入框中的值
	 */
	public String getInputText() {
		// Valid only after onCreateView has run, since the box is looked up there; without an
		// input box this throws instead of returning empty text.
		if (hasInputBox) {
			return editTextContent.getText().toString();
		}

		throw new RuntimeException("没有找到输入框，你需要设置setWithInputBox(true)");
	}

	/**
	 * Builder class for FsfDialogFragment
	 */
	public static class Builder {
		/**
		 * The single instance that every setter configures; create returns this same object, so
		 * calling create twice yields the same dialog.
		 */
		FsfDialogFragment dialogFragment;

		public Builder() {
			dialogFragment = new FsfDialogFragment();
		}

		public Builder setPositiveButton(String strText,
				OnClickListener onPositiveButtonClickListener) {
			// A null listener becomes DefaultOnClickListener, so every shown button at least
			// dismisses the dialog and onCreateView never calls a null listener.
			dialogFragment.setPositiveButton(strText,
					onPositiveButtonClickListener == null ? new DefaultOnClickListener()
							: onPositiveButtonClickListener);
			return this;
		}

		public Builder setNeutralButton(String strText,
				OnClickListener onNeutralButtonClickListener) {
			dialogFragment.setNeutralButton(strText,
					onNeutralButtonClickListener == null ? new DefaultOnClickListener()
							: onNeutralButtonClickListener);
			return this;
		}

		public Builder setNegativeButton(String strText,
				OnClickListener onNegativeButtonClickListener) {

			dialogFragment.setNegativeButton(strText,
					onNegativeButtonClickListener == null ? new DefaultOnClickListener()
							: onNegativeButtonClickListener);
			return this;
		}

		public Builder setMessage(String stringMessage) {
			dialogFragment.setMessage(stringMessage);
			return this;
		}

		public Builder setIcon(int resId) {
			dialogFragment.setIcon(resId);
			return this;
		}

		public Builder setWithInputBox(boolean isWithInputBox) {
			// Max length 0 means no length limit.
			dialogFragment.setWithInputBox(isWithInputBox, 0);
			return this;
		}

		public Builder setWithInputBox(boolean isWithInputBox, int maxLength) {
			dialogFragment.setWithInputBox(isWithInputBox, maxLength);
			return this;
		}

		private String getString(int resId) {
			// Resource ids are resolved through the application-wide context, so these overloads
			// work before the fragment is attached.
			return BaseApplication.mContext.getString(resId);
		}

		/**
		 * 以下几个方法，你可以传String，也可以传资源文件的id
		 */
		public Builder setPositiveButton(int resId, OnClickListener onClickListener) {
			dialogFragment.setPositiveButton(getString(resId),
					onClickListener == null ? new DefaultOnClickListener() : onClickListener);
			return this;
		}

		public Builder setNeutralButton(int resId, OnClickListener onClickListener) {
			dialogFragment.setNeutralButton(getString(resId),
					onClickListener == null ? new DefaultOnClickListener() : onClickListener);
			return this;
		}

		public Builder setNegativeButton(int resId, OnClickListener onClickListener) {
			dialogFragment.setNegativeButton(getString(resId),
					onClickListener == null ? new DefaultOnClickListener() : onClickListener);
			return this;
		}

		public Builder setMessage(int resId) {
			dialogFragment.setMessage(getString(resId));
			return this;
		}

		public Builder setTitle(String title) {
			dialogFragment.setTitle(title);
			return this;
		}

		public Builder setTitle(int resId) {
			dialogFragment.setTitle(getString(resId));
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialogFragment.setCancelable(cancelable);
			return this;
		}

		public FsfDialogFragment create() {
			return dialogFragment;
		}

		/**
		 * Fallback for buttons given no listener: the tap just dismisses the dialog.
		 */
		private class DefaultOnClickListener implements OnClickListener {
			@Override
			public void onClick(FsfDialogFragment fsfDialogFragment) {
				fsfDialogFragment.dismiss();
			}
		}
	}

}
