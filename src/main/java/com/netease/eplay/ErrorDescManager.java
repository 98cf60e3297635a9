/*
 * Keeps a process-wide map from numeric error codes to description text and answers lookups
 * through callbacks. Descriptions come from JSON, which parseDescription turns into a SparseArray
 * that is swapped in whole; the JSON can also be written to and read from a file named after
 * descId in the app's files directory. A lookup that arrives while the AsyncTask in loadTask runs,
 * or that misses the map, waits in pendingCallbacks until notifyCallbacks answers the queue
 * together. A miss also sends a DescRequest, and a failed send or receive of type 42 answers the
 * whole queue as unavailable. init must run before the file and request methods, since it sets the
 * context and descId they use.
 */
package com.netease.eplay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.netease.eplay.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorDescManager implements MessageCallback
{
	private static ErrorDescManager instance = new ErrorDescManager();
	
	/**
	 * Null until the first successful parse; readers go through the synchronized getDescription.
	 */
	private SparseArray descriptions;
	private ValidateTask loadTask;
	private ArrayList pendingCallbacks;
	
	private Context context;
	int descId;
	
	private ErrorDescManager()
	{
		pendingCallbacks = new ArrayList();
	}
	
	public static ErrorDescManager getInstance()
	{
		return instance;
	}
	
	private synchronized String getDescription(int errorCode)
	{
		String desc = null;
		if (descriptions != null)
		{
			desc = (String) descriptions.get(errorCode);
		}
		
		return desc;
	}
	
	void saveDescFile(String descText)
	{
		try 
		{  
            String filePath = context.getFilesDir().toString() + "/" + descId + ".json";  
            File fp = new File(filePath);  
            if (!fp.exists()) 
            {  
                fp.createNewFile();  
            }  
            try (FileOutputStream fos = new FileOutputStream(fp))
            {
                fos.write(descText.getBytes());  
            }
        } 
		catch (IOException e) 
		{  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * Answers the whole queue and then empties it. On success each code is looked up again, so a
	 * code missing from the new map still gets onDescriptionUnavailable. The callbacks run while
	 * this object's lock is held.
	 */
	synchronized void notifyCallbacks(boolean success)
	{
		PendingCallback pending;
		
		if (success)
		{
			for(int i = 0; i < pendingCallbacks.size(); i ++)
			{
				pending = (PendingCallback) pendingCallbacks.get(i);
				int errorCode = pending.id;
				DescCallback callback = pending.callback;
				
				String desc = getDescription(errorCode);
				if (desc != null)
				{
					callback.onDescriptionLoaded(errorCode, desc);
				}
				else
				{
					callback.onDescriptionUnavailable(errorCode);
				}
			}
		}
		else
		{
			for(int i = 0; i < pendingCallbacks.size(); i ++)
			{
				pending = (PendingCallback) pendingCallbacks.get(i);
				int errorCode = pending.id;
				pending.callback.onDescriptionUnavailable(errorCode);
			}
		}
		
		pendingCallbacks.clear();
	}
	
	final boolean parseDescription(String json)
	{
		boolean success = false;
		
		if (json != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				JSONObject descObject = jsonObject.getJSONObject("Desp");
				SparseArray descList = new SparseArray();
				
				String key;
				String desc;
				// Only keys made of digits with non-empty text are kept. An empty key passes
				// isDigitsOnly but makes Integer.decode throw, as does a key too large for an int;
				// both are skipped. Integer.decode reads a leading zero as octal, so key "010" is
				// stored as code 8.
				Iterator it = descObject.keys();
				while (it.hasNext()) 
				{
					key = (String) it.next();
					if (TextUtils.isDigitsOnly(key))
					{
						desc = descObject.getString(key);
						if (!TextUtils.isEmpty(desc))
						{
							try	{ descList.put(Integer.decode(key), desc); }
							catch(NumberFormatException e)	{}
						}
					}
				}
				
				// The new map replaces the old one in a single step under the lock, so readers see
				// either all of the old map or all of the new one. On a JSON error the old map
				// stays.
				synchronized(this) { descriptions = descList; }
				success = true;
			}
			catch (JSONException e)
			{
				EPlayLog.logException(e);
			}
		}
		
		return success;
	}
	
	final String readDescFile()
	{  
        try 
        {  
            String filePath = context.getFilesDir().toString() + "/" + descId + ".json";  
            File fp = new File(filePath);  
            if (fp.exists()) 
            {  
                try (FileInputStream fis = new FileInputStream(fp))
                {
                    byte[] buf = new byte[fis.available()];  
                    fis.read(buf);  
                    return new String(buf);  
                }
            }  
        } catch (IOException e) 
        {  
            e.printStackTrace();  
        }  
        
        return null;  
    }

	@Override
	public void OnMessageReceived(int type, IncomingMessage message)
	{
		switch(type)
		{
			// On a response of type 42 a new load task starts with the response's key; the queued
			// callbacks are not answered here.
			case 42:
			{
				DescResponse response = (DescResponse) message;
				loadTask = new ValidateTask(this, response.key);
				loadTask.execute();
				break;
			}
		}
	}
	
	@Override
	public void OnMessageRecvFailed(Request request, RecvErrorCode error)
	{
		switch(request.getType())
		{
			case 42:
			{
				notifyCallbacks(false);
				break;
			}
		}
	}

	@Override
	public void OnMessageSendFailed(Request request, SendError error)
	{
		switch(request.getType())
		{
			case 42:
			{
				notifyCallbacks(false);
				break;
			}
		}
	}
	
	public synchronized void requestDescription(int errorCode, DescCallback callback)
	{
		if (callback == null)
		{
			return;
		}
		
		// If the same code and callback object are already queued, the request is ignored, so a
		// callback is answered only once per code.
		for(int i = 0; i < pendingCallbacks.size(); i ++)
		{
			PendingCallback pending = (PendingCallback) pendingCallbacks.get(i);
			if (pending.id == errorCode && pending.callback == callback)
			{
				return;
			}
		}
		
		// While a load runs, the request only waits in the queue. Otherwise a cached text is
		// answered at once, and a miss sends a DescRequest and then queues; each miss made while
		// no load runs sends its own request.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			pendingCallbacks.add(new PendingCallback(this, errorCode, callback));
		}
		else
		{
			String desc = getDescription(errorCode);
			
			if (desc != null)
			{
				callback.onDescriptionLoaded(errorCode, desc);
			}
			else
			{
				ConnectionManager.getInstance().dispatchRequest(new DescRequest(descId), this);
				pendingCallbacks.add(new PendingCallback(this, errorCode, callback));
			}
		}
	}
	
	public void init(Context context)
	{
		this.context = context;
		this.descId = AppUtil.getDescId(this.context);
		
		loadTask = new ValidateTask(this);
		loadTask.execute();
	}
	
	/**
	 * Pending callbacks are dropped without being notified, a running load is cancelled, and a
	 * wait for the login event is dropped, so the next init can wait again.
	 */
	public synchronized void clear()
	{
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		if (descriptions != null)
		{
			descriptions.clear();
		}
		
		if (pendingCallbacks != null)
		{
			pendingCallbacks.clear();
		}
		
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			loadTask.cancel(true);
		}
	}
	
	public void onEventMainThread(LoginSuccessEvent event)
	{
		EPlayLog.log(Log.DEBUG, "try to get error description file");
		ConnectionManager.getInstance().dispatchRequest(new DescRequest(descId), this);
		// Unregistering after the first login event means only one DescRequest is sent per
		// registration.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}
}
