package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides storage for cached data.
 * Utilises both an SQLiteDatabase and the filesystem to store and maintain the cached data,
 * and keeps recently used entries in memory.
 * Also provides some basic maintenance functions, such as invalidating cache data and
 * performing cache clearance.
 */
public class ResourceCache
{

    /**
     * Large entries are held through SoftReference, so the collector may reclaim them under memory
     * pressure. A cleared reference reads as a miss.
     */
    Map<String, SoftReference<ByteArrayBuffer>> softCache;
    /**
     * The constructor recomputes both counts from the heap size. These initial values apply only
     * before that.
     */
    static int entryCount = 16;
    static int softEntryCount = entryCount * 3;
    /**
     * Holds copies of entries whose length() is no larger than maxDirectSize. Keys have the form
     * "<resourceType>-<resourceID>", e.g. "4-12".
     */
    private Map<String, ByteArrayBuffer> strongCache;
    /**
     * Static: every construction replaces the database and base directory for all instances.
     */
    private static SQLiteDatabase database;
    private static File baseDir;
    /**
     * Byte threshold between the two memory maps. The constructor scales it in place, so each new
     * instance multiplies it by sizeScale again.
     */
    private static int maxDirectSize = 1024 * 512;
    private static float sizeScale = 1.0f;
    /**
     * Heap tiers: the scale values multiply maxDirectSize, and the fraction values set the share
     * of heap used for entryCount.
     */
    private static float scaleLow = 0.75f;
    private static float scaleBase = 1.0f;
    private static float scaleMid = 1.25f;
    private static float scaleHigh = 1.5f;
    private static float scaleMax = 1.75f;
    private static float memFraction = 0.25f;
    private static float fractionTiny = 0.05f;
    private static float fractionSmall = 0.1f;
    private static float fractionMedium = 0.25f;
    private static float fractionLarge = 0.35f;
    private static float fractionHuge = 0.45f;

    /**
     * Backlog for preloadExecutor. That pool has no rejection handler, so with 5 busy threads and
     * 200 queued tasks, execute throws RejectedExecutionException.
     */
    private BlockingQueue<Runnable> poolQueue = new ArrayBlockingQueue<Runnable>(200);

    /**
     * Backlog for loadExecutor. Threads beyond the 2 core threads start only once these 12 slots
     * are full, and overflow goes to rejectHandler.
     */
    BlockingQueue<Runnable> smallQueue = new ArrayBlockingQueue<Runnable>(12);

    public RejectedExecutionHandler rejectHandler = new DiscardHandler(this);


    /**
     * The constructor replaces this with "/cache/".
     */
    private static String cachePath = "data/com.welromex.wallpapers/files/cache/";

    /**
     * Executor that can hold back tasks between runs and can show an activity progress indicator
     * while tasks run. showProgress starts false, and only loadExecutor sets it to true.
     */
    class ProgressThreadPool extends ThreadPoolExecutor {

        private boolean showProgress;

        private boolean paused;

        private ReentrantLock pauseLock = new ReentrantLock();

        private Condition resumed = pauseLock.newCondition();

        /**
         * Tasks started but not yet finished. afterExecute never lets it drop below zero.
         */
        private int activeCount = 0;

        /**
         * Every entry must be an Activity, because setProgress casts each one.
         */
        private Vector<Context> contexts = new Vector<Context>();

        public ProgressThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
            showProgress = false;
        }

        public ProgressThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
            showProgress = false;
        }

        /**
         * Visibility is changed through runOnUiThread, because views may only be touched on the UI
         * thread. Does nothing unless showProgress is set.
         */
        private void setProgress(boolean show) {

            if (!showProgress) return;

            int numContexts = (int)contexts.size();

            for (int i = 0; i < numContexts; i++) {

                final Activity activity = (Activity) contexts.get(i);

                if (activity != null) {

                    activity.runOnUiThread(new ProgressRunnable(this, activity, show));
                }

            }

        }



        /**
         * Runs on the worker thread before each task. The pause is honoured only here, so pause()
         * never stops a task that is already running.
         */
        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);

            activeCount++;

            if (activeCount > 0) {
                setProgress(true);
            }

            pauseLock.lock();
            try {
                while (paused) resumed.await();
            } catch (InterruptedException ie) {
                // If the wait is interrupted, the worker's interrupt flag is restored and the task
                // then runs without waiting for resume().
                t.interrupt();
            } finally {
                pauseLock.unlock();
            }

            wallpapers.doNothing();
        }

        /**
         * Tasks that have not started yet wait in beforeExecute until resume() is called.
         */
        public void pause() {
            pauseLock.lock();
            try {
                paused = true;
            } finally {
                pauseLock.unlock();
            }
        }

        /**
         * The flag changes under pauseLock, so a waiting worker cannot miss signalAll.
         */
        public void resume() {
            pauseLock.lock();
            try {
                paused = false;
                resumed.signalAll();
            } finally {
                pauseLock.unlock();
            }
        }

        public void addContext(Context context) {
            contexts.add(context);
        }

        public void removeContext(Context context) {
            contexts.remove(context);
        }

        /**
         * Attaches the context unless it is attached already.
         */
        public void setContext(Context context) {
            if (!contexts.contains(context)) addContext(context);
        }

        /**
         * The progress indicator is hidden only when the last active task finishes.
         */
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);

            activeCount--;

            if (activeCount <= 0) {
                activeCount = 0;
                setProgress(false);
            }

            wallpapers.doNothing();

        }

    }

    public ProgressThreadPool loadExecutor;

    public ProgressThreadPool preloadExecutor;

    /**
     * Minimum priority keeps cache and loading work from competing with the UI thread.
     */
    public class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(Thread.MIN_PRIORITY);

            return thread;

        }

    }

    /**
     * Constructor, sets up the cache directory, the database and the executors,
     * and sizes the in-memory caches according to the available heap.
     */
    public ResourceCache(Context context, WallpaperDatabaseHelper databaseHelper) {

        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        baseDir = context.getExternalFilesDir(null);

        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }

        database = databaseHelper.getWritableDatabase();

        // 2 to 4 threads, with extra idle threads ending after 5 seconds. Rejected tasks go to
        // rejectHandler.
        loadExecutor = new ProgressThreadPool(2, 4, 5, TimeUnit.SECONDS, smallQueue, new PriorityThreadFactory(), rejectHandler);

        ((ProgressThreadPool)loadExecutor).showProgress = true;

        // 3 to 5 threads over the 200-slot queue, using the default rejection policy.
        preloadExecutor = new ProgressThreadPool(3, 5, 5, TimeUnit.SECONDS, poolQueue, new PriorityThreadFactory());

        // The leading slash does not make paths absolute: File(baseDir, child) still resolves them
        // under baseDir.
        cachePath = "/cache/";

        // Tiers are tested in ascending order, and the last one met wins. Below 16 MB the defaults
        // of 0.25 and 1.0 stay.
        long maxMem = Runtime.getRuntime().maxMemory();

        if (maxMem >= 1024 * 1024 * 16) {
            memFraction = fractionTiny;
            sizeScale = scaleLow;
        }
        if (maxMem >= 1024 * 1024 * 24) {
            memFraction = fractionSmall;
            sizeScale = scaleBase;
        }
        if (maxMem >= 1024 * 1024 * 32) {
            memFraction = fractionMedium;
            sizeScale = scaleMid;
        }
        if (maxMem >= 1024 * 1024 * 48) {
            memFraction = fractionLarge;
            sizeScale = scaleHigh;
        }
        if (maxMem >= 1024 * 1024 * 64) {
            memFraction = fractionHuge;
            sizeScale = scaleMax;
        }

        // Example at a 64 MB heap: maxDirectSize = 524288 * 1.75 = 917504. entryCount = (67108864
        // / 917504 = 73 in long division) * 1.75 * 0.45 = 57.49, truncated to 57. softEntryCount
        // is then 114.
        maxDirectSize *= sizeScale;

        entryCount = (int)((maxMem / maxDirectSize) * sizeScale * memFraction);

        softEntryCount = entryCount * 2;

        // softCache is given twice the capacity of strongCache.
        softCache = new StrongLruMap(this, softEntryCount, 0.75f, true);
        strongCache =  new SoftLruMap(this, entryCount, 0.75f, true);

    }

    /**
     * Null buffers are ignored. The buffer is copied, so no entry is the object storeResource later
     * passes to clear(). A copy whose length() exceeds maxDirectSize is held through a soft
     * reference.
     */
    private synchronized void storeInMemory(int resourceType, String resourceID, ByteArrayBuffer buffer) {

        if (buffer == null) {
            return;
        }

        String key = String.valueOf(resourceType) + "-" + resourceID;

        ByteArrayBuffer copy = new ByteArrayBuffer(0);
        copy.append(buffer.buffer(), 0, buffer.length());
        if (buffer.length() > maxDirectSize) {
            softCache.put(key, new SoftReference<ByteArrayBuffer>(copy));
        }
        else {
            strongCache.put(key, copy);
        }

    }

    /**
     * Callback for asynchronously loaded cache data.
     */
    public interface LoadCallback {

        void onLoaded(ByteArrayBuffer buffer);

        void onEmpty();
    }

    /**
     * Numeric IDs become decimal strings, so loadAsync(4, 12, cb) shares its key with
     * loadAsyncKeyed(4, "12", ...).
     */
    public void loadAsync(final int resourceType, int resourceID, final LoadCallback callback) {
        loadAsyncKeyed(resourceType, String.valueOf(resourceID), callback, false);
    }

    /**
     * Checks the strong map first. A soft entry whose referent was collected yields null.
     */
    private synchronized ByteArrayBuffer getFromMemory(int resourceType, String resourceID) {

        ByteArrayBuffer buffer = null;

        String key = String.valueOf(resourceType) + "-" + resourceID;

        buffer = strongCache.get(key);

        if (buffer == null) {
            SoftReference<ByteArrayBuffer> ref = softCache.get(key);
            if (ref != null) {
                buffer = ref.get();
            }
        }

        return buffer;

    }

    /**
     * Stores a resource into the cache.
     * @param resourceType - The type of the resource.
     * @param resourceID - The ID of the specific resource.
     * @param expiryTimeDuration - The time duration after which the resource is to be invalidated,
     * this is added to the current system time to give the expiry time.
     * @param data - The raw data to be cached.
     */
    public void storeResource(int resourceType, String resourceID, long expiryTimeDuration, ByteArrayBuffer data)
    {
        // A zero duration caches nothing, neither in memory nor on disk.
        if (expiryTimeDuration == 0) {
            return;
        }

        storeInMemory(resourceType, resourceID, data);

        boolean exists = false;

        // Store the data into a file on disk using the resource key as the filename.
        String resourceFileName = "cache-" + resourceType + "-" + resourceID + ".bin";

        File file = new File(ResourceCache.baseDir, cachePath + resourceFileName);

        // mkdirs on the file path creates the parent directories plus an empty directory at the
        // file's own name. The delete below removes that directory or a previous file, so
        // createNewFile can succeed.
        file.mkdirs();

        // If the file already exists, delete it.
        if(file.exists())
        {
            file.delete();
        }

        try
        {
            boolean fileExists = file.createNewFile();

            // When createNewFile returns false nothing is written, yet the database row below is
            // still inserted or updated.
            if(fileExists)
            {
                // Write the data into the file.
                FileOutputStream fileOutput = new FileOutputStream(file);
                fileOutput.write(data.buffer(), 0, data.length());
                fileOutput.flush();

                fileOutput.close();

                data.clear();

                data = null;

            }
        }
        catch(IOException ioexception) { ioexception.printStackTrace(); }

        // Check to see whether the key is currently in the database.
        Cursor resultCursor;
        // resourceType is an int and is concatenated, while the ID is bound as a parameter.
        resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE RESOURCE_TYPE = " + resourceType + " and RESOURCE_ID = ?", new String[] { String.valueOf(resourceID) });

        if(resultCursor != null)
        {
            // For an existing row only the expiry moves. The file name is derived from type and
            // ID, so it stays the same.
            if(resultCursor.getCount() > 0)
            {
                // The key has been found, so update the current record.
                database.execSQL("UPDATE cache SET EXPIRY_TIMESTAMP = ? WHERE RESOURCE_TYPE = ? and RESOURCE_ID = ?",
                        new Object[] { System.currentTimeMillis() + expiryTimeDuration, resourceType, String.valueOf(resourceID) });

                exists = true;
            }

            resultCursor.close();
        }

        if(!exists)
        {
            // The resource is new, so insert it.
            ContentValues values = new ContentValues();

            values.put("RESOURCE_TYPE", resourceType);
            values.put("RESOURCE_ID", resourceID);
            values.put("CACHE_FILENAME", resourceFileName);
            values.put("EXPIRY_TIMESTAMP", System.currentTimeMillis() + expiryTimeDuration);

            long returnValue = database.insert("cache", null, values);

            // A failed insert leaves no row naming the file, so the file is deleted rather than
            // left orphaned.
            if(returnValue == -1)
            {
                // The file was not inserted into the database successfully so delete the file.
                if(file.exists())
                {
                    file.delete();
                }
            }
        }

        wallpapers.doNothing();
    }

    /**
     * Retrieves a resource from the cache. Returns the data for that resource.
     * @param resourceType - The type of the resource to retrieve.
     * @param resourceID - The ID of the specific resource.
     * @param allowExpired - Whether or not an expired resource can still be retrieved.
     * @return - The data that was associated with that resource.
     */
    public ByteArrayBuffer load(int resourceType, String resourceID, boolean allowExpired)
    {
        wallpapers.doNothing();

        // Memory hits are returned even when allowExpired is false. Expiry is checked only for
        // disk entries.
        ByteArrayBuffer data = getFromMemory(resourceType, resourceID);

        if (data != null) {
            return data;
        }

        // Retrieve the resource file name.
        Cursor resultCursor;

        data = null;

        if(!allowExpired)
        {
            // Retrieve the file name based on the type, ID and expiry date.
            resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE RESOURCE_TYPE = " + resourceType
                    + " and RESOURCE_ID = ? and EXPIRY_TIMESTAMP > " + System.currentTimeMillis() + " LIMIT 1", new String[] { String.valueOf(resourceID) });
        }
        else
        {
            // Retrieve the file name based on the type and ID
            resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE RESOURCE_TYPE = " + resourceType
                    + " and RESOURCE_ID = ? LIMIT 1", new String[] { String.valueOf(resourceID) });
        }

        // LIMIT 1 keeps the count at 0 or 1. With no row or no file, data stays null, and
        // storeInMemory ignores it.
        if(resultCursor != null)
        {
            // If only one result was found, then get the filename.
            if(resultCursor.getCount() == 1)
            {
                resultCursor.moveToFirst();

                String resourceFileName = resultCursor.getString(0);

                // Load the data from the file into memory.
                String path = cachePath + resourceFileName;

                File infile = new File(ResourceCache.baseDir, path);

                // If the file exists, load the data from the file into memory.
                if(infile.exists())
                {
                    try
                    {
                        data = new ByteArrayBuffer(50);
                        FileInputStream fileInput = new FileInputStream(infile);

                        // The file is read in 128 KB chunks, each appended to data, until end of
                        // stream.
                        byte buffer[] = new byte[1024 * 128];

                        while(true)
                        {
                            int readBytes = fileInput.read(buffer, 0, buffer.length);
                            if(readBytes == -1) break;
                            data.append(buffer, 0, readBytes);
                        }

                        fileInput.close();

                    }
                    catch(Exception exception)
                    {
                        // A read failure returns null without caching any partial data.
                        exception.printStackTrace();
                        resultCursor.close();
                        return null;
                    }
                }
            }
            resultCursor.close();
        }

        // Data read from disk goes back into memory for later hits.
        storeInMemory(resourceType, resourceID, data);

        wallpapers.doNothing();

        return data;
    }

    /**
     * Removes all resources of a certain type from the cache.
     * @param resourceType - The type of the resources to remove, or -1 to remove everything.
     */
    public void clearType(int resourceType)
    {
        // Memory is cleared first. Both pools are paused so that queued tasks cannot start while
        // files and rows are removed. Tasks already running continue.
        clearMemory();
        loadExecutor.pause();
        preloadExecutor.pause();

        Cursor resultCursor;

        // Retrieve all the file names from the cache database.

        if(resourceType == -1)
        {
            resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache", null);
        }
        else
        {
            resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE RESOURCE_TYPE = " + resourceType, null);
        }
        if(resultCursor != null)
        {
            if(resultCursor.getCount() > 0)
            {
                resultCursor.moveToFirst();

                // For each filename returned, get the file it corresponds to and delete it.
                do
                {
                    String resourceFileName = resultCursor.getString(0);

                    String path = cachePath + resourceFileName;

                    File file = new File(ResourceCache.baseDir, path);

                    if(file.exists())
                    {
                        file.delete();
                    }

                } while(resultCursor.moveToNext());
            }
            resultCursor.close();
        }

        // Remove all of the entries from the database.
        if(resourceType == -1)
        {
            // With -1, every file left in the cache directory is also deleted, including files
            // that have no row.
            ResourceCache.database.delete("cache", null, null);

            File file = new File(ResourceCache.baseDir, cachePath);
            if(file.isDirectory())
            {
                String childList[] = file.list();

                for(int index = 0; index < childList.length; index++)
                {
                    File childFile = new File(file, childList[index]);

                    childFile.delete();

                }
            }
        }
        else
        {
            ResourceCache.database.delete("cache", "RESOURCE_TYPE = ?", new String[] { "" + resourceType });
        }

        loadExecutor.resume();
        preloadExecutor.resume();

    }

    /**
     * Removes invalid resources from the cache. These are resources where the expiry date has passed.
     */
    public void clearExpired()
    {
        // Files are deleted before their rows, so every expired name is still listed. Afterwards
        // the whole memory cache is cleared, not only the expired entries.
        Cursor resultCursor;

        // Retrieve all of the file names which have expired.
        resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE EXPIRY_TIMESTAMP <= " + System.currentTimeMillis(), null);
        if(resultCursor != null)
        {
            if(resultCursor.getCount() > 0)
            {
                resultCursor.moveToFirst();

                // Remove each of the cache files returned.
                do
                {
                    String resourceFileName = resultCursor.getString(0);

                    String path = cachePath + resourceFileName;

                    File file = new File(ResourceCache.baseDir, path);

                    if(file.exists())
                    {
                        file.delete();
                    }

                } while(resultCursor.moveToNext());
            }

            resultCursor.close();
        }

        // Remove all of the expired entries from the database.
        ResourceCache.database.delete("cache", "EXPIRY_TIMESTAMP <= ?", new String[] { "" + System.currentTimeMillis() });

        clearMemory();
    }

    /**
     * Drops every in-memory entry. The gc and finalization calls are only requests to the runtime.
     */
    public synchronized void clearMemory() {

        strongCache.clear();
        softCache.clear();

        System.gc();
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    /**
     * A memory hit calls onLoaded synchronously on the caller's thread. Otherwise execute may
     * throw RejectedExecutionException when preloadExecutor is saturated.
     */
    public void loadAsyncKeyed(final int resourceType, final String resourceID, final LoadCallback callback, final boolean allowExpired) {

        ByteArrayBuffer data = null;

        data = getFromMemory(resourceType, resourceID);

        if (data != null) {
            callback.onLoaded(data);
            return;
        }

        preloadExecutor.execute(new LoadTask(this, resourceType, resourceID, allowExpired, callback));

        wallpapers.doNothing();

    }

    /**
     * Removes the given resource from the cache.
     * @param resourceType - The type of the resource.
     * @param resourceID - The ID of the specific resource.
     */
    public void removeResource(int resourceType, String resourceID)
    {
        // Same name as storeResource builds, so exactly that entry's file is targeted.
        String resourceFileName = "cache-" + resourceType + "-" + resourceID+ ".bin";

        File file = new File(ResourceCache.baseDir, cachePath + resourceFileName);

        // Same mkdirs/delete pairing as storeResource: if no file existed, the delete removes the
        // directory made here.
        file.mkdirs();

        if(file.exists())
        {
            file.delete();
        }

        ResourceCache.database.delete("cache", "RESOURCE_TYPE = ? and RESOURCE_ID = ?", new String[] { "" + resourceType, "" + resourceID });

        // Clears all memory entries, not only this resource.
        clearMemory();
    }

    public void remove(int resourceType, int resourceID) {
        removeResource(resourceType, String.valueOf(resourceID));
    }

    public ByteArrayBuffer get(int resourceType, int resourceID)
    {
        return load(resourceType, String.valueOf(resourceID), false);
    }

    /**
     * Runs on loadExecutor itself. Its pause makes the other load tasks wait until the clear ends.
     */
    public void evict(int resourceType) {
        Runnable clearType = new CacheClearTask(this, resourceType);
        loadExecutor.execute(clearType);
    }

    public void store(int resourceType, int resourceID, long expiryTimeDuration, ByteArrayBuffer data) {
        storeResource(resourceType, String.valueOf(resourceID), expiryTimeDuration, data);
    }

    public void storeAsync(int resourceType, int resourceID, long expiryTimeDuration, ByteArrayBuffer data) {
        storeAsyncKeyed(resourceType, String.valueOf(resourceID), expiryTimeDuration, data);
    }

    /**
     * The caller's buffer goes through clear() before queuing, and StoreTask gets only the copy. On
     * OutOfMemoryError the copy is released and any older entry is removed.
     */
    public void storeAsyncKeyed(int resourceType, String resourceID, long expiryTimeDuration, ByteArrayBuffer data)
    {
        if (expiryTimeDuration == 0) {
            return;
        }

        ByteArrayBuffer copy = new ByteArrayBuffer(0);
        try {
            copy.append(data.buffer(), 0, data.length());
            data.clear();
            Runnable store = new StoreTask(this, resourceType, resourceID, expiryTimeDuration, copy);
            loadExecutor.execute(store);
        }
        catch (OutOfMemoryError oure) {
            copy.clear();
            removeResource(resourceType, resourceID);
        }
    }

    /**
     * Checks memory only. A cleared soft reference counts as absent.
     */
    public synchronized boolean contains(int resourceType, String resourceID) {

        String key = String.valueOf(resourceType) + "-" + resourceID;

        if (strongCache.containsKey(key)) {
            return true;
        }

        SoftReference<ByteArrayBuffer> ref = softCache.get(key);

        if (ref != null) {
            ByteArrayBuffer buffer = ref.get();
            return buffer != null;
        }

        return false;

    }

    /**
     * True when the resource is in memory, or when a matching row exists and its file is on disk.
     */
    public boolean exists(int resourceType, String resourceID, boolean allowExpired) {

        if (contains(resourceType, resourceID)) return true;

        Cursor resultCursor;

        if(!allowExpired)
        {
            // Retrieve the file name based on the type, ID and expiry date.
            resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE RESOURCE_TYPE = " + resourceType
                    + " and RESOURCE_ID = ? and EXPIRY_TIMESTAMP > " + System.currentTimeMillis() + " LIMIT 1", new String[] { String.valueOf(resourceID) });
        }
        else
        {
            // Retrieve the file name based on the type and ID
            resultCursor = database.rawQuery("SELECT CACHE_FILENAME FROM cache WHERE RESOURCE_TYPE = " + resourceType
                    + " and RESOURCE_ID = ? LIMIT 1", new String[] { String.valueOf(resourceID) });
        }

        if(resultCursor != null)
        {
            // If only one result was found, then get the filename.
            if(resultCursor.getCount() == 1)
            {
                resultCursor.moveToFirst();

                String resourceFileName = resultCursor.getString(0);

                // Build the path of the cache file.
                String path = cachePath + resourceFileName;

                File infile = new File(ResourceCache.baseDir, path);

                // The resource exists only if its cache file is on disk.
                if (infile.exists()) {
                    resultCursor.close();
                    return true;
                }

            }

            resultCursor.close();

        }

        return false;

    }

    /**
     * Drops queued preload tasks that have not started. Running tasks are not interrupted.
     */
    public void cancelPending() {
        ((ProgressThreadPool)preloadExecutor).purge();
        poolQueue.clear();
    }

    public boolean hasResource(int resourceType, int resourceID) {
        return exists(resourceType, String.valueOf(resourceID), false);
    }

    /**
     * Holds back loadExecutor's tasks until resumeLoads.
     */
    public void lock() {
        ((ProgressThreadPool)loadExecutor).pause();
    }

    /**
     * Only loadExecutor is resumed.
     */
    public void resumeLoads() {
        ((ProgressThreadPool)loadExecutor).resume();
    }



}
