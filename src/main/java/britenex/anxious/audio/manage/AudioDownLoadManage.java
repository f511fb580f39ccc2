/*
 * Downloads audio files into the directory from PathUtil.getAudioDir(), naming each file with
 * FileUtils.getFileName(url, true) and skipping a URL whose target file already exists.
 * getInstance builds one process-wide instance lazily with double-checked locking, holding the
 * application context. download() does the existence check and starts a FileDownloader task on an
 * RxJava io thread, then delivers the target path to an observer on the main thread that does
 * nothing with it. initQueue and createTask build a queue set with a shared listener and a task
 * using the same path rule, apart from download(), which creates its own task and listener.
 */
package britenex.anxious.audio.manage;

import android.content.Context;
import android.util.Log;

import britenex.anxious.common.FileUtils;

import com.example.common.utils.PathUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AudioDownLoadManage {

    /**
     * 上下文
     */
    private Context context;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AudioDownLoadManage instance;

    private static final String TAG ="AudioDownLoadManage";

    /**
     * 队列下载
     */
    private FileDownloadQueueSet queueSet;

    /**
     * Shared listener for the queue set built in initQueue; all of its callbacks are empty, so
     * events it receives are ignored.
     */
    private FileDownloadListener listener =new FileDownloadListener() {

        @Override
        protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask baseDownloadTask) {

        }

        @Override
        protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {

        }

        @Override
        protected void warn(BaseDownloadTask baseDownloadTask) {

        }

    };

    /**
     * 单例模式
     */
    public static AudioDownLoadManage getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from creating two instances.
        if (instance == null) {
            synchronized (AudioDownLoadManage.class) {
                if (instance == null) {
                    // Only the first caller's context is used, reduced to the application context
                    // so the singleton never holds an activity; later callers' contexts are
                    // ignored.
                    instance = new AudioDownLoadManage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Public constructors let code create instances apart from the singleton.
     */
    public AudioDownLoadManage(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null.
     */
    public AudioDownLoadManage() {
    }


    /**
     * Same target path as download(); setAutoRetryTimes(1) allows one automatic retry after a
     * failure and setCallbackProgressTimes(100) limits progress callbacks to about 100 over a
     * download.
     */
    private BaseDownloadTask createTask(String url){
       return FileDownloader.getImpl().create(url)
                .setPath(PathUtil.getAudioDir() + FileUtils.getFileName(url, true))
                .setAutoRetryTimes(1)
                .setCallbackProgressTimes(100);

    }

   /**
    * Must run before queueSet is used; a second call replaces the earlier queue set.
    */
   public void initQueue(){

        queueSet =new FileDownloadQueueSet(listener);

   }


    /**
     * 创建下载任务
     */
    public void download(final String url){
        // map runs on the io thread given by subscribeOn, so the file check and task creation stay
        // off the main thread.
        Observable.just(url).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // Two URLs that give the same file name share one path, so the second is treated
                // as already downloaded.
                String path = PathUtil.getAudioDir() + FileUtils.getFileName(s, true);
                if (FileUtils.isFileExists(path)) {
                    Log.d(TAG, "文件存在");
                }else{
                    // start() only queues the task, so map returns the path before the download
                    // finishes and the observer learns nothing about its outcome.
                    FileDownloader.getImpl().create(url)
                            .setPath(path)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void started(BaseDownloadTask baseDownloadTask) {

                                }

                                @Override
                                protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask baseDownloadTask) {
                                    // Completion and failure are only logged. Callers of download()
                                    // receive no notification.
                                    Log.d(TAG, "下载完毕......" + baseDownloadTask.getPath());
                                }

                                @Override
                                protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                                    Log.e(TAG, "下载失败......" + baseDownloadTask.getUrl(), throwable);
                                }

                                @Override
                                protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void warn(BaseDownloadTask baseDownloadTask) {

                                }

                                @Override
                                protected void retry(BaseDownloadTask baseDownloadTask, Throwable throwable, int retryingTimes, int soFarBytes) {

                                }
                            }).start();
                    // Logged right after the task is queued, not after the download.
                    Log.d(TAG, "文件不存在");
                }
                // RxJava refuses a null result; the target path is handed on.
                return path;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
