package com.amazon.dcp.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.identity.framework.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class SSOComponentInformationProvider
{
	private static final String TAG = SSOComponentInformationProvider.class.getName();
	
	private SSOComponentInformationProvider()
	{
		//Hidden Constructor
	}
	
	/**
	 * This will fetch the SSO component information from the SSO service.
	 * This method must be called on a background thread and NEVER on the main application thread
	 * @param context A Context to use to communicate with the package
	 * @param componentType the component type for which we want to get the information
	 * @return A Future whose <code>get()</code> method will provide the {@link SSOComponentInformation} objects.
	 * Or a null will be returned if an error occurred trying to fetch the {@link SSOComponentInformation} object.
	 * @throws UnsupportedOperationException if called from the main Thread.
	 */
	public static Future<SSOComponentInformation> getComponentInformationFor(final Context context, SSOComponentType componentType) 
	{
		// Checked on the caller's thread before any work is submitted.
		if (ThreadUtils.isRunningOnMainThread())
		{
			throw new UnsupportedOperationException("Can't call this method on the main thread");
		}
		
		return buildFuture(context, componentType);
	}
	
	private static Future<SSOComponentInformation> buildFuture(final Context context, final SSOComponentType type)
	{
		// Each call creates its own single-thread executor to run the bind and query.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		final Future<SSOComponentInformation> future = executor.submit(new Callable<SSOComponentInformation>()
		{
			// Stays null when binding fails, the query throws RemoteException, or the service
			// disconnects first.
			private SSOComponentInformation mResult;
			
			private boolean mBound;
			
			private ServiceConnection mConnection = new ServiceConnection()
			{

				@Override
				public void onServiceDisconnected(ComponentName name)
				{
					// A disconnect also completes the operation so the wait does not stay pending.
					mAdapter.asyncOperationComplete();
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					// The binder is used only if the service's package is signed like this one.
					try
					{
						checkSignatureMatch(name);
					}
					catch (final SecurityException sx)
					{
						mAdapter.asyncOperationComplete();
						return;
					}
					handleConnection(service);
				}
				
				private void handleConnection(final IBinder binder)
				{
					try
					{
						final ISSOComponentInformationProvider provider = ISSOComponentInformationProvider.Stub.asInterface(binder);
						SSOComponentInformation componentInfo = new SSOComponentInformation(type, provider.getComponentVersion());
						mResult = componentInfo;
					}
					catch (final RemoteException redx)
					{
						mResult = null;
						Log.e(TAG, "Could not retreive component information : " + redx.getMessage());
					}
					finally
					{
						// Completes on success and on RemoteException alike.
						mAdapter.asyncOperationComplete();
					}
				}
				
				private void checkSignatureMatch(final ComponentName name)
				{
					// A null name counts as an unknown package, so it never matches.
					int compareResult = name == null
							? PackageManager.SIGNATURE_UNKNOWN_PACKAGE
							: context.getPackageManager().checkSignatures(name.getPackageName(), context.getPackageName());
					if (compareResult != PackageManager.SIGNATURE_MATCH)
					{
						Log.e(TAG, "Callee Signature does not match.");
						throw new SecurityException();
					}
				}
			};
			
			private AsyncToSyncAdapter mAdapter = new AsyncToSyncAdapter()
			{
				@Override
				protected void startAsyncOperation()
				{
					// On a successful bind the service connection completes the operation
					boolean bound = false;
					try
					{
						// Implicit intent: the service is found by action alone.
						final Intent bindIntent = new Intent(type.getAction());
						bound = context.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
						mBound = bound;
						if (!bound)
						{
							Log.e(TAG, "Could not bind to information service.");
						}
					}
					catch (final SecurityException sx)
					{
						Log.e(TAG, "Could not bind to informationService." + sx.getMessage());
					}
					finally
					{
						// Without a bind no connection callback arrives, so the operation is
						// completed here instead.
						if (!bound)
						{
							mAdapter.asyncOperationComplete();
						}
					}
				}
			};

			@Override
			public final SSOComponentInformation call() throws Exception
			{
				mAdapter.run();
				if (mBound)
				{
					context.unbindService(mConnection);
				}
				// Read after the adapter finishes; null on any failure above.
				return mResult;
			}
		});
		executor.shutdown();
		return future;
	}
	
	/**
	 * These are the types of Components available in the SSO package
	 * where SSO package can be queried for component information
	 */
	public enum SSOComponentType
	{
		/**
		 * Action the SSO information service must register for.
		 */
		ComponentTypeSSO("com.amazon.dcp.sso.action.SSO_INFORMATION");
		
		private String mAction;
		
		private SSOComponentType(final String action)
		{
			mAction = action;
		}
		
		public final String getAction()
		{
			return mAction;
		}
	}
	
	public static class SSOComponentInformation
	{
		private String mVersion;
		private SSOComponentType mType;
		
		public SSOComponentInformation(SSOComponentType type, String version)
		{
			mVersion = version;
			mType = type;
		}
		
		public String getVersion()
		{
			return mVersion;
		}
		
		public SSOComponentType getType()
		{
			return mType;
		}
	}
}
