/*
 * Routes application requests to background tasks and keeps one socket session per calling thread
 * for synchronous sends. dispatchRequest checks the request, the enabled flag, the network and the
 * login state, then queues a LoginTask or RequestTask on a one-thread executor. Pending requests
 * map each Request to its MessageCallback, and MessageHandler on the main looper consumes that map
 * when replies arrive. init must run first because it creates the maps, handler, lock, executor
 * and connector that every other method uses. stop clears the current state but keeps the manager
 * usable, while destroy releases everything until init runs again.
 */
package com.netease.eplay;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.netease.eplay.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 底层消息管理器，
 * 用于维护长连接或处理发送短连接请求，便于发送信息
 * 监听返回信息
 */
public class ConnectionManager {

	/**
	 * Created eagerly with a private constructor, so getInstance always returns this same object.
	 */
	private static ConnectionManager instance = new ConnectionManager();
	
	/**
	 * Id of the thread that called init; sendMessage returns null when called from that thread.
	 */
	private long initThreadId;
	private PollThread pollThread;
	private Connector connector;
	/**
	 * Maps a thread id, boxed as Long, to that thread's Session; lookups with a primitive long
	 * autobox to Long, so the keys match.
	 */
	private ConcurrentHashMap connections;
	
	
	/**
	 * 连接字典的同步锁
	 */
	private final Object connectionsLock = new Object();
	
	/**
	 * 上次清理长连接的时间
	 */
	private long lastCleanupTime = 0;
	
	/**
	 * 通用异步任务执行器
	 */
	private ExecutorService executor;
	
	/**
	 * Shared with the tasks and MessageHandler; pendingRequests maps Request to MessageCallback,
	 * and typeListeners maps a message type to an ArrayList of callbacks.
	 */
	MessageSender sender;
	Handler handler;
	private ConnectivityReceiver connectivityReceiver;
	ConcurrentHashMap pendingRequests;
	SparseArray typeListeners;
	FriendListener friendListener;
	/**
	 * A fair lock created in init that serialises the checks and task submission in
	 * dispatchRequest.
	 */
	private ReentrantLock lock;
	
	/**
	 * Consecutive receive failures; MessageHandler resets it on every successful receipt and,
	 * after more than three failures, fails all pending requests.
	 */
	int failureCount;
	
	Context context;
	
	private ConnectionManager() {
	}
	
	public static ConnectionManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns the first pending entry whose request type equals id, or null if there is none.
	 * ConcurrentHashMap iteration order is unspecified, so when two pending requests share a type,
	 * which one is matched is not defined.
	 */
	Map.Entry findEntryByType(int id) {
		for (Iterator i = pendingRequests.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			Request request = (Request)e.getKey();
			if (request.getType() == id) {
				return e;
			}
		}
		return null;
	}

	/**
	 * 判断listener是否已注册过request消息类型返回
	 */
	final boolean hasListener(Request request, MessageCallback callback) {
		// The request is matched with equals and the callback by identity, so an equal but
		// distinct callback object does not count.
		for (Iterator i = pendingRequests.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			Request req = (Request)e.getKey();
			MessageCallback registered = (MessageCallback)e.getValue();
			if (req != null && req.equals(request) && registered == callback) 
				return true;
		}
		return false;
	}

	/**
	 * 通知发送失败，非主线程时转到主线程回调
	 */
	final void notifySendFailed(Request request, MessageCallback callback, SendError error) {
		// On a thread without a looper, myLooper returns null, so the call takes the handler path;
		// handler exists only after init.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			try {
				callback.OnMessageSendFailed(request, error);
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		} else {
			// Bundles the request, callback and error so the FLAG_SEND_FAILED branch of
			// MessageHandler can replay the callback on the main thread.
			SendFailure failure = new SendFailure(request, callback, error);
			Message msg = new Message();
			msg.what = FLAG_SEND_FAILED;
			msg.obj = failure;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * 解码内置的加密字符串，倒序后以\r连接返回
	 */
	final String decodeText() {
		byte[] keys;
        try {
            keys = "开始分享share".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        String[] cs = new String[]{
                "q9H0gsDKq6Oto//aPjAsQAvOj/OTy8jO7MfZhw==",
                "PosgsjCaNpdnlC+KOWB9FB6jB7ggoya+T5VX1SiWLOxMsAL6R/IClQx1GnIApn7EWaMvgSiTVdUAuUTkELgb8Q==",
                "IPIlwxPbDfk0rSPaRxh4RxrbZ/1hlk72WtI5kg7ZC554xSu7AsMs4nNDLl1Z/ye9GtlcsTnpG7562n+CTtstxw==",
                "M5U4pAyWR7samH69RFwgCSSuZoRv+3rPOKh8pCbuNugj8QPRLPMgyXU0Mh9Qri6NeJBC60SOIu1ZvHjFC+8q8g==",
                "Mf4+7xzRANdR6Hr+Rx0feQv+TMMAkgSOfONh7DaFIaIKuiueCcEdsXVEAGwD2R21OMk/kgHLIpg1zlmdA4kXlw==",
                "M7dEhGPjCuQcogycWiQNGA7KLIcz6hPsUqsqvAHxMpoy0XfJOqw58EElciAwo2rnPK0g61XgS+scmj/TZrgS9Q==",
                "Dv1/yWeTTbxYzgLyCWpOWRK4MOwp3nC4JPMWiRbCRuNxtkurI+Q/vSNsYBk+y16jEOgZggy6XtwVyxqRMOkUnQ==",
                "Iac4qgHLP4hPoyGeEhBNdmjZCagPrnCABrok7CGyCaFa0R3PENE6lmdeGGA5gyvMNIkBwxOPJ6k0+g/CC4Y06Q==",
                "BPVC5z2GOrBgx1rdFkk4BwO/NN48zAr5d90enAzldskohxe5FrtZ4lwKMVNisCP/FO8XhzD8CdpTtXOXXcU0iw==",
                "A6FisT2+SdYQqwGxAT5wYHmMN5QGmy+YYYx712mvJ6dz9B/VNuNmqTN4BDcB5gDQL9dWthPTeLcB8HDGR/Qh5Q==",
                "GeVjgzbwDbAFkkDLUw1/FBq4Gfka/SvZZO1f53H2GJV1lje2N4s92HctQgF1nxGlEa0DzA3lYd0PvwuNGMUorA==",
                "Jb8B0AKmWdQl4y6+QWsdIgTpPbcZjx66YaZUpD2vNdQ1xmOEP7Ixin4ae1gCxzXSf/0YjSOdAKVJxia5Jbwfyg==",
                "RtFsniDSBKY8mh/PBCc1aBHeYPwf6Q/rGpVL0zXEArwJoF3mBoQJuB0xKwIP/wi8Xst33RPuG5Q9n1yIIcQ0pQ==",
                "eItqxiaVOctk/n/3GHMwXgKSYpU7ummOP6EqoBy1K8sXxVuyAK80+iQIEFs8zQ/LPIYR5CG0Pf8q01jxP6sK1Q==",
                "OuhD/0z9KKRSnVCAHFwSdTGgIM0W9Am2CYpu+hqFKKMyimXjCeEWrxo4RhgTlAOKdcknjTHeE5Q3hwe8BcIk5Q==",
                "R98Hy2fLItUI3h3MMS89ADTtE7wPv3X7Dr4HrRjKcdAXuwuNUqIohAQNVk9T4z/kXr8a20ftI/kC3if7aa4nnA==",
                "QZ07ri6aPOEyjRKLMkc2aAueHOp6+AWZH+9g3hn9e5U1gizOeusP3EN3ECZ3sAuXIPsDlVKELrgXhDjPDJwY+g==",
                "RsU6hVL0VYA7wS7+IxYmQxn5SZxhkiD9Mpcn6SS6HsU120SJOJ1k7FM6P0A541qhI8tC/hLlQt539y+9cvsBkw==",
                "AvEf/22YdPgTm3ePN2QLKxy3fddnwjCcENEuvEGPE7dol3/AA7ZDnhJUOhYx0W6XN70eyxyhfZZlryuKN6se4Q==",
                "f4ItmGDOI4Ax/HzNIiUnaCrQF5V0iyOsMbM8iEj+NOVi9Q+YA/U5q0NkBkAegy/AKOReqTzVEdVu2iDZG5sl1Q==",
                "FuA9oFykCtMOkSmfdXMnJDelAdty8y/jV9dKyjykA6FwwwjsIMQGym8yJwki11mqCdcy6jmRbIBhkxacANV4lg==",
                "EdYJ1SD8LJAr4y7JZVwmaQfvKJBwpQymG5YXgSDtJdV9pRKAOIkM+A9oCHsO417sT6QLjwHUTeQN8ACoBqV2+Q==",
                "Gp0BvQqMGOpXpx74NDUSPjSeGt0K5j71bb1ssUuEMuAW/QvwFLsKli4kCTkr0ifdQOID4VnhMIY2khf5O9AHyw==",
                "H9M29X+1bL5F/xbOMVMESA/fD5UDkiCCKJIl4lXFFrYUlze5SPwSwDpCMg8hpnvuWJo1kmWDGtNV8BS7E6EhnA==",
                "JZJwxGPkGdU8hyTlLT8TDFyuCKE78wKxPP5Am0u0A4Af51fqV5k+ijpzSmFF0kWFR64YpQaoFJhmlSSMFpkzyw==",
                "Jtt9gSWTZpcLwyerO1gqfVjFGOZIhHXzDK903XD1JcMbrFidAf405jgUbiB3vT3HNf8m5j/KM81p9lLOG9Fj+Q==",
        };
        // Counts every entry, including skipped empty ones, so slot always equals the entry's
        // position in cs; an empty entry also leaves the key unchanged.
        int index = 0;
        String[] actual = new String[cs.length];
        for (String msg : cs) {
            int slot = index++;
            if (msg.length() == 0) continue;
            byte[] encrypted = Base64.decode(msg, Base64.DEFAULT);
            byte[] ret = new byte[encrypted.length];
            int i = 0;
            for (int k = 0; k < ret.length; k++) {
                // i wraps modulo the key length, so a short key repeats; if the key is longer than
                // the segment, only its prefix is used.
                ret[k] = (byte) (encrypted[k] ^ keys[i++]);
                i %= keys.length;
            }
            String content = new String(ret);
            // Reverses the order: for 26 entries, slot 0 goes to index 25 and slot 25 goes to
            // index 0.
            actual[cs.length - slot - 1] = content;
            // 下一段的密钥：偶数位取明文，奇数位取密文
            byte[] newKeys = new byte[ret.length];
            // newKeys has this segment's length, so the next segment's key is exactly as long as
            // the previous decoded segment.
            for (int k = 0; k < newKeys.length; k++) {
                if (k % 2 == 0) {
                    newKeys[k] = ret[k];
                } else {
                    newKeys[k] = encrypted[k];
                }
            }
            keys = newKeys;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < actual.length; i++) {
            builder.append(actual[i]).append("\r");
        }
        return builder.toString();
	}
	
	
	/**
	 * 发送失败时，回调所有等待返回的消息
	 */
	final void failPendingRequests() {
		
		// Each entry gets SendError(11), routed through notifySendFailed, and the whole map is
		// then cleared.
		for (Iterator i = pendingRequests.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			Request request = (Request)e.getKey();
			MessageCallback callback = (MessageCallback)e.getValue();
			
			try {
				notifySendFailed(request, callback, new SendError(11));
			} catch (Exception e2) {
				EPlayLog.logException(e2);
			}
		}
		pendingRequests.clear();
	}

		
	/**
	 * 直接同步发送消息，在初始化线程调用或无网络时返回null
	 */
	public Response sendMessage(OutgoingMessage message) {
		
        // Calls on the init thread return null immediately, without touching connections.
        long threadId = Thread.currentThread().getId();
        if (threadId == initThreadId) {
            return null;
        }
        
        if (!NetworkUtil.isConnected(context)) return null;
        
        // Cleanup runs at most once every 10,000 ms: with the last cleanup at t=0, a call at
        // t=9,999 skips it and a call at t=10,001 runs it. Null or closed sessions are dropped,
        // and idle sessions owned by other threads are closed; the caller's own session is kept
        // even if idle.
        synchronized (connectionsLock) {
	        long currentTimeMillis = System.currentTimeMillis();
	        if (currentTimeMillis - lastCleanupTime > 10000) {
	            for (Iterator it = connections.keySet().iterator(); it.hasNext();) {
	                final Long ownerThreadId = (Long)it.next();
	                Session connection = (Session)connections.get(ownerThreadId);
	                if ( (connection == null) || !connection.isOpen()) {
	                    it.remove();
	                } else {
	                    if (connection.isIdle() && (ownerThreadId.longValue() != threadId)) {
	                        connection.close(true);
	                        it.remove();
	                    }
	                }
	            }
	            lastCleanupTime = currentTimeMillis;
	        }
        }

        try {
            Session connection = (Session)connections.get(threadId);
            if ((connection == null) || !connection.isOpen()) {
                // 依次尝试下一个地址，直到连接成功
                do {
                	InetSocketAddress address = EndpointManager.getInstance().nextAddress();
                    connection = connector.connect(address);
                } while (connection == null);
                EndpointManager.getInstance().reportSuccess();
                synchronized (connectionsLock) {
                    connections.put(Long.valueOf(threadId), connection);
                }
            }
            // The session stays registered for this thread and is reused by later calls from the
            // same thread.
            return connector.send(connection, message);
        } catch (UnresolvedAddressException e) {
            EPlayLog.log(Log.DEBUG, e.getMessage());
            removeConnection(threadId);

        } catch (TransportException e) {
            EPlayLog.log(Log.DEBUG, e.getMessage());
            removeConnection(threadId);
        } catch (ConnectionException e) {
        	EPlayLog.logWarning(e.getMessage());
        } catch (Exception e) {
        	EPlayLog.logWarning(e);
            removeConnection(threadId);
        }
        return null;
    }
	
	
	/**
	 * 添加类型监听器，便于处理相同类型的消息
	 */
	public void addTypeListener(int messageType, MessageCallback listener) {
		
		// typeListeners is created only in init, so listeners added before init are dropped.
		// Duplicates, judged by equals, are ignored.
		if (listener == null || typeListeners == null) return;
		
		ArrayList list = (ArrayList)typeListeners.get(messageType);
		if (list != null) {
			if (!list.contains(listener)) {
				list.add(listener);
				typeListeners.put(messageType, list);
			}
		} else {
			ArrayList newlist = new ArrayList();
			newlist.add(listener);
			typeListeners.put(messageType, newlist);
		}
		
	}

	/**
	 * 关闭并移除该线程的连接
	 */
    public void removeConnection(long threadId) {
        // Held under connectionsLock so it cannot interleave with the cleanup pass in sendMessage.
        synchronized (connectionsLock) {
            Session s = (Session)connections.get(threadId);
            if (s != null) {
                if (s.isOpen()) {
                    s.close(true);
                }
                connections.remove(Long.valueOf(threadId));
            }
        }
    }
	
	/**
	 * 初始化
	 */
	public void init(Context context) {
    	
    	// A null context returns before any state is created.
    	if (context == null) return;
    	
    	this.context = context;
        initThreadId = Thread.currentThread().getId();
        
        friendListener = new FriendListener();
        
        pendingRequests = new ConcurrentHashMap();
        
        // typeListeners is kept across re-init, so registered type listeners survive, while
        // pendingRequests and connections are replaced with empty maps.
        if (typeListeners == null) {
        	typeListeners = new SparseArray();
        }
        connections = new ConcurrentHashMap();
        failureCount = 0;
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is given the connectivity state at registration time as its starting value.
        connectivityReceiver = new ConnectivityReceiver(this, NetworkUtil.isConnected(this.context));
        
        try {
        	this.context.registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {
        	EPlayLog.logException(e);
        }
        
        // MessageHandler reads manager.context for the main looper, so context must already be set
        // at this point.
        handler = new MessageHandler(this);
        
        pollThread = new PollThread(this);
        pollThread.start();
        
        sender = new MessageSender(handler);
        connector = new Connector();
        lock = new ReentrantLock(true);
        // A single worker thread, so queued Login and Request tasks run one at a time in
        // submission order.
        executor = Executors.newFixedThreadPool(1);
    }
	
	
	/**
	 * 移除该消息回调接口的所有监听记录
	 */
	public void removeListener(MessageCallback listener) {
		// Removes only pending-request entries whose callback is this object by identity; type
		// listeners are untouched, and removeTypeListener handles those.
		for (Iterator i = pendingRequests.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			if (e.getValue() == listener) {
				i.remove();
			}
		}
	}
	
	/**
	 * 应用层调用的发送信息接口
	 */
	public void sendRequest(Request request, MessageCallback callback) {
		if (callback == null) {
			// A null callback becomes a no-op EmptyListener so later code can call it without null
			// checks.
			callback = new EmptyListener();
		}
		dispatchRequest(request, callback);
	}
		
	
	/**
	 * 发送请求
	 */
	public void dispatchRequest(Request request, MessageCallback callback) {
		
		if (callback == null) 
			callback = new EmptyListener();
		
		// 消息若为空，返回失败
		if (request == null) {
			try {
				// Error codes used here: 9 for a null request, 6 when the manager is disabled, 3
				// with no network, and 8 when the login state is 0.
				notifySendFailed(request, callback, new SendError(9));
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
			return;
		}
		
		// 判断消息是否可发，返回失败
		if (!EPlayManager.getInstance().isEnabled()) {
			try {
				notifySendFailed(request, callback, new SendError(6));
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
			return;
		}
		
		if (!NetworkUtil.isConnected(context)) {
			try {
				notifySendFailed(request, callback, new SendError(3));
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
			return;
		}
		
		lock.lock();
		try {
			
			// 为登陆消息特殊处理
			if (request instanceof LoginMessage) {
				LoginTask task = new LoginTask(this, (LoginMessage)request, callback);
				executor.execute(task);
			} else {
			
				// 非登陆消息，先判断登陆状态
				if (LoginManager.getInstance().getState() == 0) {
					
					// 未登陆，通知发送失败
					try {
						notifySendFailed(request, callback, new SendError(8));
					} catch (Exception e) {
						EPlayLog.logException(e);
					}
					return;
				} else if (LoginManager.getInstance().getState() == 1) {
					// 登陆状态未知，尝试登陆
					LoginManager.getInstance().startLogin();
					
				}
				RequestTask task = new RequestTask(this, request, callback);
				executor.execute(task);
				
			}
		} finally {
			lock.unlock();
		}
	}
	
	
	/**
	 * 退出，清空当前状态
	 */
	public void stop() {
		// The receiver field is set to null, so registerReceiver does nothing after stop until
		// init creates a new receiver.
		if (context != null && connectivityReceiver != null) {
			try {
				context.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		}
		
		if (sender != null)
			sender.setActive(true);
			
		if (connections != null) {
	        for (Iterator i = connections.entrySet().iterator(); i.hasNext();) {
	            Map.Entry e = (Map.Entry)i.next();
	            Session connection = (Session)e.getValue();
	            if (connection != null && connection.isOpen()) 
	            	connection.close(true);
	        }
	        connections.clear();
		}
		// Pending requests are dropped without any callback.
		if (pendingRequests != null)
			pendingRequests.clear();
		if (executor != null)
			executor.shutdown();
		// shutdown lets already-queued tasks finish on the old executor; a fresh executor is
		// created so dispatchRequest keeps working after stop.
		executor = Executors.newFixedThreadPool(1);
	}
	
	/**
	 * 销毁，释放所有资源
	 */
	public void destroy() {

		if (context != null && connectivityReceiver != null) {
			try {
				context.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		}
		// After this point handler-side code, sendMessage and registerReceiver have no context, so
		// init must run again before reuse.
		context = null;
		

		if (sender != null) {
			sender.release();
			sender = null;
		}
		
		
		if (connections != null) {
	        for (Iterator i = connections.entrySet().iterator(); i.hasNext();) {
	            Map.Entry e = (Map.Entry)i.next();
	            Session connection = (Session)e.getValue();
	            if (connection != null && connection.isOpen()) 
	            	connection.close(true);
	        }
	        connections.clear();
		}
		if (connector != null) {
			connector.close();
			connector = null;
		}
		if (pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
		if (pendingRequests != null) {
			pendingRequests.clear();
		}
		// Unlike stop, the executor is not replaced. typeListeners is emptied but kept, so a later
		// init reuses the same object.
		if (executor != null)
			executor.shutdown();
		if (typeListeners != null) {
			typeListeners.clear();
		}
		friendListener = null;
	}
	
	public void registerReceiver() {
		// Does anything only while a receiver exists, that is, after init and before stop or
		// destroy.
		if (context != null && connectivityReceiver != null) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(connectivityReceiver, filter);
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		}
	}
	

	/**
	 * 从所有类型中移除该监听者
	 * 调用该方法后将不再监听任何类型的消息的返回
	 */
	public void removeTypeListener(MessageCallback listener) {
		if (typeListeners != null) {
			for (int i=0; i<typeListeners.size(); i++) {
				ArrayList list = (ArrayList)typeListeners.valueAt(i);
				if (list != null) {
					// ArrayList.remove removes the first element equal to listener.
					list.remove(listener);
				}
				// Empty lists are removed so that no type keeps an empty list; the entry that moves
				// into index i is looked at next.
				if (list == null || list.size() == 0) {
					typeListeners.remove(typeListeners.keyAt(i--));
				}
			}
		}
	}
    
    public String getSenderInfo() {
        // sender is null before init and after destroy, so this call needs an initialised manager.
        return sender.describe();
    }
    

	
	/**
	 * Values for Message.what. FLAG_RECV_OK carries the type in arg1 and an IncomingMessage in
	 * obj, FLAG_RECV_FAILED carries the Request in obj, and FLAG_SEND_FAILED carries a
	 * SendFailure.
	 */
	public static final int FLAG_RECV_OK = 0x9901;
	public static final int FLAG_RECV_FAILED = 0x9903;
	public static final int FLAG_SEND_FAILED = 0x9904;
	
}
