/*
 * Coordinates the single active campaign. setCampaign takes a parsed Campaign, announces it as
 * found, deletes stale folders of earlier versions, and downloads each asset's creative into a
 * per-campaign folder unless it is already on disk. Download callbacks count finished units and
 * publish percentage progress. When every unit is done, they mark the campaign available, register
 * lifecycle handling and report beacon status. The state moves from INITIALIZED through FOUND and
 * DOWNLOADING to AVAILABLE or NOT_AVAILABLE, and the listener lists are emptied and dropped after
 * the first final outcome. Once the campaign is available, getPath hands out downloaded file paths
 * by unit id.
 */
package com.greedygame.android.core.campaign;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.network.requests.DownloadRequest;
import com.greedygame.android.core.utilities.DefaultConcurrentHashMap;
import com.greedygame.android.core.utilities.FileUtils;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class CampaignManager implements DownloadRequest.DownloadListenerInterface {
    private static final String TAG = "CmpMngr";

    private static final String UNITS_PATH_PREFIX = "greedygame";
    private static final String UNITS_PATH_SUFFIX = "units";

    /**
     * Guarded by mStateLock. The list is set to null after the final dispatch, and later additions
     * are then ignored.
     */
    private List<CampaignStateListener> mStateListenerList = Collections.synchronizedList(new ArrayList<CampaignStateListener>());
    private final Object mStateLock = new Object();

    private Object mBeaconListenerLock = new Object();

    private CampaignPathListener mCampaignPathListener = null;
    private BeaconListener mBeaconListener = null;

    private Context mContext;
    private Campaign mCampaign;

    /**
     * Compared in onDone: the total is fixed by setCampaign, and the done count grows for each
     * finished or already-present unit.
     */
    private int mUnitTotalCount, mUnitDownloadCount;
    /**
     * Once true, later unavailable and available dispatches are skipped.
     */
    private boolean isUnavailableSent = false;

    /**
     * Maps unit id to local file path; filled in setCampaign and read by getPath.
     */
    private DefaultConcurrentHashMap<String, String> mUnitDiskMap = new DefaultConcurrentHashMap<>();
    private CampaignState mState = CampaignState.INITIALIZED;

    private List<CampaignProgressListener> mProgressListenerList = Collections.synchronizedList(new ArrayList<CampaignProgressListener>());
    private final Object mPathLock = new Object();
    private final Object mProgressLock = new Object();

    private CampaignManager() {

    }

    /**
     * The holder class creates the instance on first use, and class initialisation makes that
     * creation happen once.
     */
    public synchronized static CampaignManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Called once per finished download, and directly by setCampaign for files already on disk. It
     * is synchronized so concurrent callbacks cannot lose an increment before the count is
     * compared with the total.
     */
    @Override
    public synchronized void onDone(String downloadPath, byte[] response) {
        mUnitDownloadCount++;
        Logger.d(TAG, "Asset download count: " + mUnitDownloadCount);
        publishProgress();
        if (mUnitDownloadCount == mUnitTotalCount) {
            activateCampaign();
            activateBeacons();
        }
    }

    /**
     * Any download error makes the whole campaign unavailable, not just the failed unit.
     */
    @Override
    public synchronized void onError(VolleyError error) {
        if (error != null) {
            Logger.d(TAG, "[ERROR] VolleyError while downloading the campaign " + error.getMessage());
        } else {
            Logger.d(TAG, "[ERROR] VolleyError while downloading the campaign with null error");
        }
        dispatchCampaignNotAvailable();
    }

    @Override
    public void onFileError() {
        Logger.d(TAG, "[ERROR] FileError while volley response was successful, file download failed.");
        dispatchCampaignNotAvailable();
    }

    private synchronized void publishProgress() {
        // Integer percentage, rounded down: with 3 of 4 units done, 300 / 4 gives 75.
        int progress = (mUnitDownloadCount * 100) / mUnitTotalCount;
        synchronized (mProgressLock) {
            if (mProgressListenerList != null) {
                // Iterating over a copy lets a listener add or remove listeners inside its
                // callback without a concurrent modification error.
                for (CampaignProgressListener campaignProgressListener : new ArrayList<CampaignProgressListener>(mProgressListenerList)) {
                    if (campaignProgressListener != null) {
                        campaignProgressListener.onProgress(progress);
                    }
                }
            }
        }
        Logger.d(TAG, mUnitDownloadCount + "/" + mUnitTotalCount + " units downloaded. Progress: " + progress + "%");
    }

    private synchronized void dispatchCampaignFound() {
        mState = CampaignState.FOUND;
        synchronized (mStateLock) {
            if (mStateListenerList != null) {
                Logger.i(TAG, "Campaign " + mCampaign.getId() + " found.");
                // Toasts appear only when Logger.DEBUG is true, and they use the context passed to
                // setContext.
                if (Logger.DEBUG) {
                    Toast.makeText(mContext, "Campaign " + mCampaign.getId() + " found", Toast.LENGTH_SHORT).show();
                }
                for (CampaignStateListener campaignStateListener : new ArrayList<CampaignStateListener>(mStateListenerList)) {
                    if (campaignStateListener != null) {
                        campaignStateListener.onFound();
                    }
                }
            }
        }
    }

    private synchronized void dispatchCampaignNotAvailable() {
        // Listeners are notified only the first time, but the flag is set on every call, so
        // several failed downloads produce a single notification.
        if (!isUnavailableSent) {
            mState = CampaignState.NOT_AVAILABLE;
            synchronized (mStateLock) {
                if (Logger.DEBUG) {
                    Toast.makeText(mContext, "No Campaign available or not able to make a campaign.", Toast.LENGTH_SHORT).show();
                }
                if (mStateListenerList != null) {
                    Logger.i(TAG, "No Campaign available at the moment.");
                    for (CampaignStateListener campaignStateListener : new ArrayList<CampaignStateListener>(mStateListenerList)) {
                        campaignStateListener.onUnavailable();
                    }
                }
            }
            // Dropping both lists after the outcome releases the listeners, and later add calls
            // are ignored.
            removeStateListeners();
            removeProgressListeners();
        }
        isUnavailableSent = true;
    }

    private synchronized void dispatchCampaignAvailable() {
        // Skipped once unavailability has been reported, so listeners never hear available after
        // unavailable.
        if (!isUnavailableSent) {
            mState = CampaignState.AVAILABLE;

            synchronized (mStateLock) {
                Logger.i(TAG, "Campaign " + getActiveCampaignId() + " active.");
                if (Logger.DEBUG) {
                    Toast.makeText(mContext, mCampaign.getId() + " active. " + mCampaign.getFloatCount() + "F" + mCampaign.getNativeCount() + "N", Toast.LENGTH_SHORT).show();
                }
                if (mStateListenerList != null) {
                    for (CampaignStateListener campaignStateListener : new ArrayList<CampaignStateListener>(mStateListenerList)) {
                        if (campaignStateListener != null) {
                            campaignStateListener.onAvailable();
                        }
                    }
                }
            }
            removeStateListeners();
            removeProgressListeners();
        }
    }

    private void removeStateListeners() {
        synchronized (mStateLock) {
            if (mStateListenerList != null) {
                mStateListenerList.clear();
                mStateListenerList = null;
            }
        }
    }

    private void removeProgressListeners() {
        synchronized (mProgressLock) {
            if (mProgressListenerList != null) {
                mProgressListenerList.clear();
                mProgressListenerList = null;
            }
        }
    }

    /**
     * Gives the relative path greedygame/<campaign id>/units under the storage base. Because the
     * id comes from the response, setCampaign checks that the resolved folder stays inside
     * greedygame.
     */
    private String getCampaignBasePath() {
        return UNITS_PATH_PREFIX + File.separator + mCampaign.getId() + File.separator + UNITS_PATH_SUFFIX;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
     * separator stops a sibling such as /data/units2 from counting as inside /data/units. Any
     * IOException counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCampaign(Campaign campaignObj) {
        mCampaign = campaignObj;
        if (TextUtils.isEmpty(mCampaign.getId())) { //Reporting Campaign not available in case the campObj doesn't have valid data.
            Logger.d(TAG, "[ERROR] Campaign received with no campaign id.");
            dispatchCampaignNotAvailable();
            // Beacon status is still reported for a campaign without an id. If the response failed
            // to parse, the beacon array is the empty default, so only onBeaconNotAvailable can
            // follow.
            activateBeacons();

        } else {
            dispatchCampaignFound();
            // Deletes folders of older versions of this campaign before new files are written.
            clearIfCampaignUpdate();
            ArrayList<Asset> allAssets = mCampaign.getAssetsList();
            // The total is set and the done count reset before any download starts, because files
            // already present call onDone synchronously inside the loop.
            mUnitTotalCount = allAssets.size();
            mUnitDownloadCount = 0;
            mState = CampaignState.DOWNLOADING;
            if(allAssets.size()>0) {
                for (Asset asset : allAssets) {
                    String assetId = asset.getUnitData().getId();
                    String fileName = asset.getUnitData().getFileName();
                    File storageBase = SDKHelper.getInstance().getStorageBasePath();
                    File unitsDir = new File(storageBase, getCampaignBasePath());
                    // Two containment checks: the campaign folder must lie under greedygame, and
                    // the unit file under the campaign folder. If either check fails, path is
                    // null.
                    String path = isWithin(new File(storageBase, UNITS_PATH_PREFIX), unitsDir)
                            ? FileUtils.getPath(unitsDir, fileName) : null;
                    if (!TextUtils.isEmpty(path) && !isWithin(unitsDir, new File(path))) {
                        path = null;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        mUnitDiskMap.put(assetId, path);
                    }
                    if(TextUtils.isEmpty(path)){
                        // An unusable path ends the loop, so later assets are not downloaded and
                        // the campaign is reported unavailable.
                        onError(new VolleyError("The downloaded path of the unit becomes null"));
                        return;
                    }
                    else if (FileUtils.checkFileExists(path)) {
                        Logger.d(TAG, "Unit " + assetId + " already downloaded");
                        onDone("", null);
                    } else {
                        URL refURL = asset.getUnitData().getCreativeUrl();
                        Logger.d(TAG, "Downloading the unitId: " + assetId);
                        // The manager itself is the listener, so the result comes back through
                        // onDone, onError or onFileError.
                        DownloadRequest downloadRequest = new DownloadRequest(refURL.toString(), CampaignManager.this);
                        downloadRequest.setDownloadPath(path);
                        VolleyMan.getInstance().addToRequestQueue(downloadRequest);
                    }
                }
            } else {
                Logger.d(TAG, "Campaign has no assets, sending Campaign available. Registering lifecycle callbacks.");
                // With no assets there is nothing to count, so full progress is sent directly
                // instead of through publishProgress, which would divide by a zero total.
                synchronized (mProgressLock){
                    if (mProgressListenerList != null) {
                        for (CampaignProgressListener campaignProgressListener : new ArrayList<CampaignProgressListener>(mProgressListenerList)) {
                            if (campaignProgressListener != null) {
                                campaignProgressListener.onProgress(100);
                            }
                        }
                    }
                }

                activateCampaign();
                activateBeacons();
            }
        }
    }

    /**
     * Reports whether beacons exist. Lifecycle registration happens here only when beacons exist
     * and a beacon listener is set, and nothing happens without a listener.
     */
    private void activateBeacons(){
        if(getCampaign().getBeaconArray() == null || getCampaign().getBeaconArray().length()==0) {
            Logger.d(TAG, "No beacons found in campaign. Not activating beacons. Removing ");
            if (mBeaconListener != null) {
                mBeaconListener.onBeaconNotAvailable();
            }
        } else {
            if (mBeaconListener != null) {
                mBeaconListener.onBeaconAvailable();
                LifecycleHelper.getInstance().register(mContext,mCampaign.getLifecycleFlag());
            }
        }
    }

    public Asset getAsset(String unitId) {
        return (mCampaign != null) ? mCampaign.getAssetFor(unitId) : null;
    }

    /**
     * Lists entries in greedygame whose name starts with the base id but is not the current id.
     * For current id promo-42, a folder promo-41 is deleted and promo-42 is kept. Deletion runs on
     * a new thread so setCampaign does not wait for it.
     */
    private synchronized void clearIfCampaignUpdate() {
        File basePath = SDKHelper.getInstance().getStorageBasePath();
        File campaignPath = new File(basePath, UNITS_PATH_PREFIX);
        final File[] foundFiles = campaignPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(mCampaign.getBaseId()) && !filename.equalsIgnoreCase(mCampaign.getId());
            }
        });

        if (foundFiles != null && foundFiles.length > 0) {
            Logger.d(TAG, "Found updated campaign, deleting");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File file : foundFiles) {
                        FileUtils.delete(file);
                    }
                }
            }).start();
        }
    }

    public String getActivityName() {
        return LifecycleHelper.getInstance().getActivityName();
    }

    public String getActiveCampaignId() {
        return hasCampaign() ? mCampaign.getId() : null;
    }

    public Campaign getCampaign() {
        return mCampaign;
    }

    /**
     * Returns null unless the campaign is available, the id is non-empty and the mapped file
     * exists on disk. Each successful lookup notifies the path listener with the unit id.
     */
    public String getPath(String unitId) {
        String unitPath = null;
        if (mState == CampaignState.AVAILABLE && !TextUtils.isEmpty(unitId)) {
            String path = mUnitDiskMap.get(unitId);

            if (FileUtils.checkFileExists(path)) {
                unitPath = path;
                synchronized (mPathLock) {
                    if (mCampaignPathListener != null) {
                        mCampaignPathListener.pathSupplied(unitId);
                    }
                }
            }
            Logger.d(TAG, "Returning Path for the unitId: " + unitId + " - " + unitPath);
        }
        return unitPath;
    }

    public String getSessionId() {
        return hasCampaign() ? mCampaign.getSessionId() : "";
    }

    /**
     * Lifecycle registration and the available dispatch run only while the state is not yet
     * AVAILABLE; later calls just log.
     */
    private synchronized void activateCampaign() {
        if (mState == CampaignState.AVAILABLE) {
            Logger.d(TAG, "Campaign already active.");
        } else {
            LifecycleHelper.getInstance().register(mContext,mCampaign.getLifecycleFlag());
            dispatchCampaignAvailable();
        }
    }

    /**
     * Adds the callback, then rebuilds the list through a LinkedHashSet, which drops duplicates
     * and keeps registration order. Ignored once the list has been dropped after the final
     * outcome.
     */
    public void addStateChangeListener(CampaignStateListener callback) {
        synchronized (mStateLock) {
            if (callback != null && mStateListenerList != null) {
                mStateListenerList.add(callback);
                LinkedHashSet<CampaignStateListener> listenerSet = new LinkedHashSet<CampaignStateListener>(mStateListenerList);
                mStateListenerList = new ArrayList<CampaignStateListener>(listenerSet);
            }
        }
    }

    public void removeStateChangeListener(CampaignStateListener callback) {
        synchronized (mStateLock) {
            if (callback != null && mStateListenerList != null) {
                mStateListenerList.remove(callback);
            }
        }
    }

    /**
     * Removes duplicates the same way as state listeners, and is ignored after the list is
     * dropped.
     */
    public void addProgressListener(CampaignProgressListener campaignProgressListener) {
        synchronized (mProgressLock) {
            if (campaignProgressListener != null && mProgressListenerList != null) {
                mProgressListenerList.add(campaignProgressListener);
                LinkedHashSet<CampaignProgressListener> listenerSet = new LinkedHashSet<CampaignProgressListener>(mProgressListenerList);
                mProgressListenerList = new ArrayList<CampaignProgressListener>(listenerSet);
            }
        }
    }

    public void removeProgressListener(CampaignProgressListener campaignProgressListener) {
        synchronized (mProgressLock) {
            if (campaignProgressListener != null && mProgressListenerList != null) {
                mProgressListenerList.remove(campaignProgressListener);
            }
        }
    }

    /**
     * A null argument leaves the current listener in place; removeCampaignPathListener clears it.
     */
    void setCampaignPathListener(CampaignPathListener campaignPathListener) {
        synchronized (mPathLock) {
            if (campaignPathListener != null) {
                mCampaignPathListener = campaignPathListener;
            }
        }
    }

    void removeCampaignPathListener() {
        synchronized (mPathLock) {
            mCampaignPathListener = null;
        }
    }

    /**
     * Null is ignored here too; removeBeaconListener clears the listener.
     */
    public void setBeaconListener(BeaconListener beaconListener) {
        synchronized (mBeaconListenerLock) {
            if (beaconListener != null) {
                mBeaconListener = beaconListener;
            }
        }
    }

    public void removeBeaconListener() {
        synchronized (mBeaconListenerLock) {
            mBeaconListener = null;
        }
    }

    /**
     * True only after dispatchCampaignAvailable has run; this also gates getActiveCampaignId and
     * getSessionId.
     */
    public boolean hasCampaign() {
        return (mState == CampaignState.AVAILABLE);
    }

    private static class SingletonHelper {
        private static final CampaignManager INSTANCE = new CampaignManager();
    }

    private enum CampaignState {
        INITIALIZED,
        FOUND,
        DOWNLOADING,
        AVAILABLE,
        NOT_AVAILABLE
    }
}
