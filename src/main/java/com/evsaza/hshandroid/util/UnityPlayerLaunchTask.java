/*
 * Downloads the files a design needs in the background, then opens UnityPlayerActivity with the
 * design's details as extras. Optional files listed in Constant.DESIGN_OPTIONAL_UNITY_FILE may
 * fail without stopping the task, but the save file is required. If the downloads succeed but the
 * save file is still missing, the task starts a new copy of itself, and isTriedThreeTimes ends
 * that loop with a toast.
 */
package com.evsaza.hshandroid.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.UnityPlayerActivity;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;

import java.io.File;

public class UnityPlayerLaunchTask extends AsyncTask<String, Void, Boolean> {

	private Design design;
	private String designType;

	private Context context;

	private Throwable throwable;

	private String designLocation;

	public UnityPlayerLaunchTask(Context context, Design design, String designType, String designLocation){
		this.design = design;
		this.designType = designType;
		this.context = context;
		this.designLocation = designLocation;
	}

	@Override
	protected Boolean doInBackground(String... strings) {
		// A failure here is only remembered; the loop goes on to the next file.
		for(String type : Constant.DESIGN_OPTIONAL_UNITY_FILE){

			try {
				FileDownloadUtil.download(FileDownloadUtil.getDownloadUrl(type, design.getId()),
						FileDownloadUtil.getLocalFile(type, design.getId()));
			} catch(Exception e){
				// Dropped if the save file later succeeds, and overwritten if it fails.
				throwable = e;
			}
		}

		try {
			FileDownloadUtil.download(FileDownloadUtil.getDownloadUrl("saveFile", design.getId()),
					FileDownloadUtil.getLocalFile("saveFile", design.getId()));
		} catch (Exception e) {
			throwable = e;
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {

		// Closes the loading dialog before any branch runs, whatever the outcome.
		CrasherAppUtil.hideLoading();

		// The same path getLocalFile builds for saveFile.
		File saveFile = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + design.getId() + "/" + design.getId() + ".save");

		if (success && saveFile.exists()) {
			Intent intent = new Intent(context, UnityPlayerActivity.class);
			intent.putExtra("modelId", design.getId());
			intent.putExtra("myDesignType", designType);
			intent.putExtra("designName", design.getName());
			intent.putExtra("designerId", Config.getUser().getId());
			intent.putExtra("state",design.getState());
			intent.putExtra("isDesignChallenge",design.getChallengeDesign());
			intent.putExtra("designLocation", designLocation);
			intent.putExtra("serverURL", UrlBuilder.getApiBasePath());

			// Admins opening a DRAFT design also get the challenge-creation flag.
			if(Config.getUser().isAdmin() && "DRAFT".equals(design.getState()))
				intent.putExtra("isCreateChallenge", true);

			context.startActivity(intent);
		}
		else if(!success){
			CrasherAppUtil.reportError(context, throwable, throwable.getMessage());
		}
		else {
			// The count is shared across designs in DOWNLOAD_RETRY: every third time this branch
			// is reached shows the toast and resets it, and otherwise a new task is started
			// because an AsyncTask can run only once.
			if(CrasherAppUtil.isTriedThreeTimes(context))
				Toast.makeText(context, "Unable to load design data.", Toast.LENGTH_LONG).show();
			else
				new UnityPlayerLaunchTask(context, design,  designType, designLocation).execute();
		}
	}
}
