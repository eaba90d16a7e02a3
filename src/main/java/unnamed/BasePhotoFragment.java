/*
 * Abstract fragment that loads image data on a background thread and switches the shared views
 * between a progress spinner and a list. onStart creates a Handler on the main thread and
 * registers a ContentObserver for external images; both the start and each media change call
 * startLoading, which ends any running loader before starting a new LoaderTask. The task calls the
 * subclass's loadImages on its own thread, then posts messages that LoaderHandler handles on the
 * main thread to show progress and call bindAdapter. onStop ends the thread, unregisters the
 * observer and drops queued messages.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.R;

public abstract class BasePhotoFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected RecyclerView selectedRecyclerView;
    protected ProgressBar progressBar;
    protected TextView emptyView;
    protected BucketAdapter bucketAdapter;
    protected Handler handler;
    /**
     * At most one loader runs at a time, because startLoading joins the previous thread before
     * replacing this reference.
     */
    protected Thread loaderThread;
    protected ContentObserver observer;

    /**
     * Final fields with constant initializers are compile-time constants, which is what lets
     * LoaderHandler use them as case labels.
     */
    private final int loadedWhat = 2002;
    private final int loadingWhat = 2001;

    protected DisplayHelper uiHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = DisplayHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found here are the ones subclasses use in onViewCreated and in bindAdapter, so
        // this must run before them.
        View view = inflater.inflate(R.layout.frag_photos, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        selectedRecyclerView = view.findViewById(R.id.recyclerViewSelected);
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.txtNoItems);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created in onStart on the main thread, so it binds to the main looper and both the
        // observer callbacks and the loader's messages run there.
        handler = new LoaderHandler();

        // Listen for the content changes to the device's external media database
        // so that we can update the UI when content is added / deleted
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                startLoading();
            }
        };
        getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        startLoading();
    }

    private void startLoading() {
        // The old loader is stopped and joined first, so two threads never fill the subclass's
        // lists at the same time.
        stopLoading();
        loaderThread = new Thread(new LoaderTask());
        loaderThread.start();
    }

    private void stopLoading() {
        // A null reference or a finished thread is skipped; otherwise interrupt asks the task to
        // stop and join blocks the caller until it has ended.
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the loader before clearing handler means the task has ended before the
        // reference it posts through becomes null.
        stopLoading();
        getActivity().getContentResolver().unregisterContentObserver(observer);
        observer = null;
        if (handler != null) {
            // Passing null removes every queued loading and loaded message, so none reaches the
            // views after the fragment stops.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected abstract void bindAdapter();

    protected abstract void loadImages();

    class LoaderTask implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The spinner is shown only while no bucket adapter exists, that is on the first load;
            // later reloads keep the current list on screen.
            if (bucketAdapter == null) {
                Message lMessage = handler.obtainMessage();
                Log.e("CALL", "Message 1 :- " + lMessage);
                lMessage.what = loadingWhat;
                lMessage.sendToTarget();
            }
            // Thread.interrupted also clears the flag, so an interrupt that arrives before loading
            // begins skips the load and the loaded message.
            if (!Thread.interrupted()) {
                loadImages();
                Message lMessage = handler.obtainMessage();

                Log.e("CALL", "Message 2 :- " + lMessage);
                lMessage.what = loadedWhat;
                lMessage.sendToTarget();

                if (Thread.interrupted()) return;
            }
        }
    }

    class LoaderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadingWhat:
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                case loadedWhat:
                    progressBar.setVisibility(View.GONE);
                    // The adapter is bound only when the list has none, so a reload after the
                    // first does not replace what the user is looking at, such as an open image
                    // grid.
                    if (recyclerView.getAdapter() == null) {
                        bindAdapter();
                    }
                    return;
                default:
                    // Any other message code goes to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
