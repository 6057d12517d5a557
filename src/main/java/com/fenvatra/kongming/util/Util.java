/*
 * UI and input helpers: toasts, one shared loading dialog, an e-mail check and JPEG compression to
 * a size limit. loadingDialog is static, so only one loading dialog is tracked at a time, and
 * cancelLoadingDialog closes whichever was shown last.
 */
package com.fenvatra.kongming.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatra.kongming.R;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class Util {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The one loading dialog that may be showing.
	 */
	private static Dialog loadingDialog = null;

	public static void toastPopWindow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a loading dialog with the message, closing the one shown before.
	 */
	public static void createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
		v.getBackground().setAlpha(25);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_dialog_imageview);
		TextView tvMsg = (TextView) v.findViewById(R.id.loading_dialog_textview);
		tvMsg.setText(msg);
		spaceshipImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));

		// Closing the previous dialog before creating the new one keeps loadingDialog pointing at
		// the one on screen.
		cancelLoadingDialog();
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}

	public static void cancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * JPEG bytes of the image of at most kb KB: the quality drops in steps of 10 down to 10, then
	 * the image is halved until it fits. size is the byte count of the source file.
	 */
	public static byte[] compressImage(Bitmap image, int kb, long size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A source already within the limit starts at full quality; for kb 100 and size 80000
		// bytes, 80000 is under 102400, so quality is 100.
		int quality = size <= kb * 1024L ? 100 : 90;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// kb * 1024 is the limit in bytes, so 200 KB means 204800 bytes.
		while (out.size() > kb * 1024) {
			if (quality > 10) {
				quality -= 10;
			} else {
				// Once quality reaches 10 it stays there, and each further pass halves the image,
				// never below 1 pixel per side.
				image = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 2),
						Math.max(1, image.getHeight() / 2), true);
			}
			out.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
