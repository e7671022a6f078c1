/*
 * Runs named background workers that repeatedly call one reflected job method, fed by a queue of
 * parameter maps. The static instance from getInstance acts as a registry: workerWithName returns
 * or creates a worker for a name, and shutdown removes it again. Callers configure a worker
 * (setJobEntry, intervals, network, wifi and SD card needs), call startThread, then post jobs with
 * notifyNewJob. The run loop holds m_synclock while it runs jobs and waits on m_waitJob between
 * rounds. Producers append to m_waitingJob under m_jobLock, and the worker moves those jobs into
 * m_penddingJob.
 */
package com.zalmelin.app.tool;

import android.os.Message;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class workerThread extends Thread{
	/**
	 * Lazily created by getInstance; only this instance's m_threadMap holds the named workers.
	 */
	private static workerThread m_controllerInstance = null;
	
	private String name;
	private Map<String, workerThread> m_threadMap;

	private boolean m_shutdown = false;
	final Lock m_synclock = new ReentrantLock();
	final Lock m_jobLock = new ReentrantLock();

	final Condition m_waitJob = m_synclock .newCondition(); 
	/**
	 * Consumer-side queue read only by getPendingJob, in FIFO order; it is refilled from
	 * m_waitingJob only once it is empty.
	 */
	final Vector<Map<String,Object>> m_penddingJob = new Vector<Map<String,Object>>();
	/**
	 * Producer-side queue filled by notifyNewJob(Map) under m_jobLock, so posting never has to
	 * wait for the running job loop.
	 */
	Vector<Map<String, Object>> m_waitingJob = new Vector<Map<String, Object>>();
	ICallbackable m_shutDownCallBack;
	
	Map<String, Object> m_contextParam;
	Method m_jobEntry;
	Object m_instance;
	boolean m_pause=false;
	boolean m_shutDownWhenFinishJobs=false;
	private boolean m_breakJob=false;
	int m_timeInterval;
	int m_timeIntervalBackground;
	boolean m_needNetWork;
	boolean m_needWifi;
	private boolean onBack = false;

	public void setContextParam(Map<String, Object> contextParam) {
		this.m_contextParam = contextParam;
	}

	public void setShutDownWhenFinishJobs(boolean m_shutDownWhenFinishJobs) {
		this.m_shutDownWhenFinishJobs = m_shutDownWhenFinishJobs;
	}

	public void setShutDownCallback(ICallbackable callback)
	{
		this.m_shutDownCallBack=callback;
	}

	public static workerThread getInstance() {
		if (m_controllerInstance == null) {
			m_controllerInstance = new workerThread();
		}
		return m_controllerInstance;
	}

	public static workerThread workerWithName(String name) {
		// TextUtils.isEmpty is true for null or empty; such a name gets a random suffix, so each
		// such call usually yields a new, separate worker.
		if (TextUtils.isEmpty(name)) {
			name = "work_"+name + "_"+(int)(Math.random()*10000);
		}
		return getInstance().getThread(name);
	}

	public static void appToForeground(){
		getInstance().notifyAllToForeground();
	}

	public void breakAllWorkThread(){
		if (m_threadMap == null) {
			m_threadMap = new HashMap<String, workerThread>();
		}
		synchronized (m_threadMap) {
			for(workerThread thread : m_threadMap.values()){
				thread.breakJob();
			}
		}
	}

	public void resumeAllWorkThread(){
		if (m_threadMap == null) {
			m_threadMap = new HashMap<String, workerThread>();
		}
		synchronized (m_threadMap) {
			for(workerThread thread : m_threadMap.values()){
				thread.resumeJob();
			}
		}
	}
	/**
	 * Creates the worker but does not start it. The empty default map means each wake-up with no
	 * queued job still invokes the entry once.
	 */
	private workerThread getThread(String threadName) {
		if (m_threadMap == null) {
			m_threadMap = new HashMap<String, workerThread>();
		}
		synchronized (m_threadMap) {
			workerThread thread = m_threadMap.get(threadName);
			if (thread == null) {
				thread = new workerThread();
				thread.setDefaultParam(new HashMap<String, Object>());
				thread.name = threadName;
				m_threadMap.put(threadName, thread);
			}
			return thread;
		}
	}

	private void removeThread(String threadName) {
		if (m_threadMap == null) {
			m_threadMap = new HashMap<String, workerThread>();
		}
		synchronized (m_threadMap) {
			m_threadMap.remove(threadName);
		}
	}

	Map<String, Object> m_defaultParam;

	public void setJobEntry(Object instance, String methodNameString) {
		m_instance = instance;
		m_entryName = methodNameString;
		// Looks up a method taking (Map, Map); run invokes it with null as the first map and the
		// job map as the second.
		m_jobEntry = PublicUtil.maybeGetMethod(m_instance.getClass(),
				methodNameString, Map.class, Map.class);
	}

	public void setDefaultParam(Map<String, Object> map) {
		m_defaultParam = map;
	}

	boolean m_needSdCard;
	private void notifyAllToForeground() {
		if (m_threadMap == null) {
			m_threadMap = new HashMap<String, workerThread>();
		}
		synchronized (m_threadMap) {
			for(workerThread thread:m_threadMap.values()){
				// Only workers that last chose the background interval are woken, so they re-check
				// promptly instead of sleeping out the long timeout.
				if (!thread.onBack){
					continue;
				}
				LogUtil.d(getClass(), "notify thread:"+thread.name);
				thread.notifyNewJob();
			}
		}

	}

	public void setTimeInterval(int interval) {
		m_timeInterval = interval;
		// A background interval left at zero defaults to sixty times the foreground one, e.g. 10 s
		// gives 600 s.
		if (m_timeIntervalBackground == 0) {
			m_timeIntervalBackground = m_timeInterval * 60;
		}
	}

	public void setTimeIntervalBackground(int backgroundIntervalTime) {
		m_timeIntervalBackground = backgroundIntervalTime;
	}
	
	public void setNeedNetwork(boolean needNetwork) {
		m_needNetWork = needNetwork;
	}
	public void setNeedWifi(boolean needWifi) {
		m_needWifi = needWifi;
	}

	public void setSdCard(boolean needSdCard) {
		m_needSdCard = needSdCard;
	}
	
	/**
	 * 此shutdowm调用后workerthread不会被重启，主要用于工作线程退出线程。
	 */
	public void shutdown(boolean finishWork) {
		if (finishWork) {
			// Pausing makes the job loop stop after the current job instead of draining the queue.
			m_pause = true;
		}
		m_shutdown = true;
		notifyNewJob();
		// Removing the name lets workerWithName build a fresh worker for it, because a finished
		// Thread cannot be started again.
		getInstance().removeThread(name);
	}

	public void shutdown() {
		shutdown(false);
	}

	public boolean isShutDown() {
		return m_shutdown;
	}

	/**
	 * pauseJob用于暂停工作线程中的任务调度。
	 */
	public void pauseJob() {
		m_pause = true;
		notifyNewJob();
	}
	public void resumeJob() {
		m_pause = false;
		notifyNewJob();
	}
	
	public void breakJob(){
		// The flag stops the job loop after the current job and is cleared before the next wait.
		m_breakJob = true;
		notifyNewJob();
	}

	@Override
	public void run() {
		while (!m_shutdown) {
			// The lock stays held while jobs run and is released only inside await, so
			// notifyNewJob's short tryLock fails while a job is running.
			m_synclock.lock();
			boolean waitForJob = false;
			if (m_needNetWork && !environment.isNetworkAvailable()) {
				waitForJob = true;
				LogUtil.i(getClass(), "network not available, wait ");
			}
			if (m_needSdCard && !environment.isSdcardExist()) {
				waitForJob = true;
				LogUtil.i(getClass(), "sdcard not available, wait ");
			}
			if (m_needWifi && !AppUtils.isWifiActive(ZalmelinApplication.getInstance())) {
				waitForJob = true;
				LogUtil.i(getClass(), "wifi not available, wait ");
			}
			if (m_pause) {
				waitForJob = true;
			}
			if (!waitForJob) {
				Map<String, Object> jobparam = getPendingJob();
				if (jobparam == null) {
					// With nothing queued, the default map runs once as a periodic job; a null
					// default skips the round.
					jobparam = m_defaultParam;
				}

				while (jobparam != null) {
					PublicUtil.invoke(m_jobEntry, m_instance, null, jobparam);
					if(m_pause)break;
					if(m_breakJob)break;
					// Re-reading the queue here picks up jobs whose signal was dropped while this
					// loop held the lock.
					jobparam = getPendingJob();
				}

			}
			// Keeps looping unless the worker was set to exit after finishing its jobs. Break or
			// pause forces another wait even then.
			if (m_breakJob || m_pause || !m_shutDownWhenFinishJobs) {
				m_breakJob = false;
				if (m_timeIntervalBackground == 0) {
					m_timeIntervalBackground = m_timeInterval * 60;
				}
				int time = m_timeInterval;
				// In the background the longer interval applies, and onBack marks the worker for
				// notifyAllToForeground.
				if(!environment.isAppOnForeground()){
					time = m_timeIntervalBackground;
					onBack = true;
				}
				try {
					if (time == 0) {
						// An interval of zero waits indefinitely until a signal arrives.
						m_waitJob.await();
					} else {
						m_waitJob.await(time, TimeUnit.SECONDS);
					}

				} catch (InterruptedException e) {
					LogUtil.i(getClass(), "InterruptedException");
				}
				m_synclock.unlock();
			}else{
				m_synclock.unlock();
				// The shutdown callback runs only on this exit path, not when shutdown() ends the
				// loop.
				if(m_shutDownCallBack!=null){
					m_shutDownCallBack.handleCallBack(null, null);
				}
				break;
			}
		}

	}
	

	public void notifyNewJob() {
		try{
			// The timeout is 50 microseconds; if the worker holds the lock, the signal is skipped
			// rather than blocking the caller.
			if (m_synclock.tryLock(50, TimeUnit.MICROSECONDS)) {
				try {
					LogUtil.i(getClass(), "notify");
					m_waitJob.signal();
				} catch (Exception e) {
					LogUtil.i(getClass(), "InterruptedException");
				} finally {
					// Make sure to unlock so that we don't cause a deadlock
					LogUtil.i(getClass(), "notifyMsg unlock");
					m_synclock.unlock();
				}
			}
		}catch (InterruptedException e1){
			e1.printStackTrace();
		}

	}

	String m_entryName;
	
	public Map<String, Object> getPendingJob() {
		if (m_penddingJob.size() == 0) {
			try{
				// If the producer holds the lock, nothing is moved this time, and the call may
				// return null even though jobs are waiting.
				if (m_jobLock.tryLock(50, TimeUnit.MICROSECONDS)) {
					try {
						m_penddingJob.addAll(m_waitingJob);
						m_waitingJob.clear();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Make sure to unlock so that we don't cause a deadlock
						m_jobLock.unlock();
					}
				}
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}
		Map<String, Object> jobParam = null;
		if (m_penddingJob.size() != 0) {
			jobParam = m_penddingJob.firstElement();
			if (jobParam != null) {
				try {
					m_penddingJob.remove(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jobParam;
	}
	public boolean hasJob(){
		// Counts only m_penddingJob; jobs still in m_waitingJob are not reported.
		if(m_penddingJob.size()!=0)return true;
		else {
			return false;
		}
	}

	public void notifyNewJob(Object param) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The job method receives the object under the key "param".
		map.put("param", param);
		notifyNewJob(map);
	}

	public void notifyNewJob(Map<String, Object> param) {
		try {
			m_jobLock.lock();
			try {
				// The job is queued before the signal, so a skipped signal still leaves it for the
				// loop's next getPendingJob.
				m_waitingJob.add(param);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Make sure to unlock so that we don't cause a deadlock
				m_jobLock.unlock();
			}
			if (m_synclock.tryLock(50, TimeUnit.MICROSECONDS)) {
				try {
					LogUtil.i(getClass(), "notify");
					m_waitJob.signal();
				} catch (Exception e) {
					LogUtil.i(getClass(), "InterruptedException");
				} finally {
					// Make sure to unlock so that we don't cause a deadlock
					LogUtil.i(getClass(), "notifyMsg unlock");
					m_synclock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void startThread() {
		// 判断线程是否运行，没有运行则启动
		if (!isAlive()) {
			LogUtil.i(getClass(), "worker thread start");
			try {
				// Thread.start throws IllegalThreadStateException if the thread already ran; that
				// exception is caught and printed here.
				start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.i(getClass(), "worker thread already start");
		}
	}
	public interface ICallbackable{
		void handleCallBack(Message msg, Message mode);
	}

}
