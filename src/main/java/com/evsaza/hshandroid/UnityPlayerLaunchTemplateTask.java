/*
 * Downloads a template's files into a new design's local folder in the background, then opens
 * UnityPlayerActivity on it as a "Template" draft. The optional Unity files come first, and a
 * failure there is only recorded. The save file comes next, and a failure there makes the task
 * return false. onPostExecute hides the loading indicator and checks the save file on disk. If the
 * task succeeded and the file is there, it opens the editor; if the task failed, it reports the
 * recorded error; if it succeeded without the file, it starts a new task unless CrasherAppUtil
 * reports three tries.
 */
package com.evsaza.hshandroid;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.FileDownloadUtil;

import java.io.File;

public class UnityPlayerLaunchTemplateTask extends AsyncTask<String, Void, Boolean> {
	private Context context;
	private Design design;
	/**
	 * Holds the last download error, which onPostExecute passes to the error report when the
	 * result is false.
	 */
	private Throwable throwable;
	private String templateId;
	private String designLocation;
	
	public UnityPlayerLaunchTemplateTask(Context context, Design design, String templateId,String designLocation) {
		this.design = design;
		this.templateId = templateId;
		this.context = context;
		this.designLocation = designLocation;
	}
	
	@Override
	protected Boolean doInBackground(String... args) {
			/* a failure while downloading the optional unity files must not stop
				the download of the .save file*/
			try {
				// The try wraps the whole loop, so the first failing optional file skips all
				// optional files after it.
				for (String file : Constant.DESIGN_OPTIONAL_UNITY_FILE) {
					FileDownloadUtil.download(
							FileDownloadUtil.getDownloadUrl(file, this.templateId),
							FileDownloadUtil.getLocalFile(file, this.design.getId()));
				}
			} catch (Exception e) {
				this.throwable = e;
			}
			try {
				FileDownloadUtil.download(
						FileDownloadUtil.getDownloadUrl("saveFile", this.templateId),
						FileDownloadUtil.getLocalFile("saveFile", this.design.getId()));
			} catch (Exception e) {
				this.throwable = e;
				return false;
			}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		CrasherAppUtil.hideLoading();
		
		// This is the same path UnityPlayerActivity uploads the save file from.
		File checkSdCard = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + design.getId() + "/" + design.getId() + ".save");
		if (result && checkSdCard.exists()) {
			Intent intent = new Intent(context, UnityPlayerActivity.class);
			intent.putExtra("modelId", design.getId());
			intent.putExtra("myDesignType", "Template");
			intent.putExtra("designName", design.getName());
			intent.putExtra("designerId", Config.getUser().getId());
			intent.putExtra("state", "DRAFT");
            intent.putExtra("designLocation", designLocation);
            // The editor is given the current UrlBuilder base path as its server URL.
            intent.putExtra("serverURL", UrlBuilder.getApiBasePath());
			context.startActivity(intent);
		} else if (!result) {
			CrasherAppUtil.reportError(this.context, this.throwable, this.throwable.getMessage());
		} else {
			// the .save file is missing although the download succeeded; retry unless already tried three times
			if (CrasherAppUtil.isTriedThreeTimes(this.context)) {
				Toast.makeText(context, "Unable to load design data." , Toast.LENGTH_LONG).show();
			} else {
				new UnityPlayerLaunchTemplateTask(context, design, templateId, designLocation).execute();
			}
		}
	}
}
