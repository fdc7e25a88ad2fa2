/*
 * Runs the update check off the main thread: each intent this IntentService handles creates a
 * fresh UpdateManager bound to the service and calls checkUpdateInfo.
 */
package cn.zenlalio.yinhuatang.service;

import android.app.IntentService;
import android.content.Intent;

import cn.zenlalio.yinhuatang.UpdateManager;

public class UpdateApkService extends IntentService{
	private UpdateManager mUpdateManager;
	
	public UpdateApkService() {
		super("UpdateApkService");
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mUpdateManager = new UpdateManager(UpdateApkService.this);
		mUpdateManager.checkUpdateInfo();
	}

	
}
