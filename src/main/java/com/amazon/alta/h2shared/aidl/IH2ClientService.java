/*
 * Defines a binder IPC contract for household user operations, plus both ends that carry it
 * between processes. A client gets an instance from Stub.asInterface. In the same process that is
 * the service object itself; across processes it is a Proxy that flattens each call's arguments
 * into a Parcel and sends it one way under a numeric transaction code. On the service side,
 * Stub.onTransact reads the same fields in the same order, rebuilds the arguments and calls the
 * matching abstract method, which a concrete subclass implements. No method returns a value:
 * results come back only through the callback binder sent with each request, so Proxy and
 * onTransact must agree on codes and field order for every method.
 */
package com.amazon.alta.h2shared.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.amazon.alta.h2shared.aidl.genericaidl.IStatusIPCCallback;
import com.amazon.alta.h2shared.aidl.getuser.IUserIPCCallback;
import com.amazon.alta.h2shared.aidl.getusers.IGetUsersIPCCallback;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.alta.h2shared.models.TokenType;
import com.amazon.alta.h2shared.models.UserMetadata;
import com.amazon.alta.h2shared.models.UserState;

/**
 * Every operation is void and takes a callback as its last argument, so a caller sees a result
 * only if the implementation answers through that callback.
 */
public interface IH2ClientService extends IInterface
{
    void getUserByAmazonId(String amazonId, IUserIPCCallback callback) throws RemoteException;
    void getUserByAndroidId(int androidId, IUserIPCCallback callback) throws RemoteException;
    void addUser(String agentId, UserMetadata userData, IUserIPCCallback callback) throws RemoteException;
    void updateUser(String agentId, AmazonUser user, IUserIPCCallback callback) throws RemoteException;
    void addWarmUser(String agentId, String directedId, String token, IUserIPCCallback callback) throws RemoteException;
    void syncHouseholdFromCloud(String agentId, IStatusIPCCallback callback) throws RemoteException;
    void getUsers(UserState userState, HouseholdRole role, IGetUsersIPCCallback callback) throws RemoteException;
    void addCloudUserToDevice(String agentId, String userId, IUserIPCCallback callback) throws RemoteException;
    void addCloudAdultToDevice(String agentId, String userId, String token, IUserIPCCallback callback) throws RemoteException;
    /**
     * keepData crosses the process boundary as an int, 1 for true and 0 for false.
     */
    void removeUserFromDevice(String userId, boolean keepData, IUserIPCCallback callback) throws RemoteException;
    void removeUserFromHousehold(String agentId, String userId, IUserIPCCallback callback) throws RemoteException;

    /**
     * The three strings travel in the order agentId, email, password, and the stub reads them back
     * in that same order.
     */
    void registerPendingUser(String agentId, String email, String password, IUserIPCCallback callback) throws RemoteException;
    /**
     * tokenType may be null; a leading presence flag in the parcel tells the stub whether a
     * TokenType follows.
     */
    void registerPendingUserWithToken(String amazonId, String accountPoolToken, TokenType tokenType, IUserIPCCallback callback) throws RemoteException;

    void addAndroidAccount(String androidUserName, AmazonUser amazonUser, IUserIPCCallback callback) throws RemoteException;
    void  removeAndroidAccount(String androidUsername, AmazonUser amazonUser, IUserIPCCallback callback) throws RemoteException;
    void registerUserWithExistingAndroidId(String androidUsername, AmazonUser amazonUser, String token, IUserIPCCallback callback) throws RemoteException;

    /**
     * Takes the same argument shapes as getUsers but has its own transaction code, so the stub can
     * route the two to different methods.
     */
    void getPeekResult(UserState userState, HouseholdRole role, IGetUsersIPCCallback callback) throws RemoteException;

    /**
     * Three plain strings and a callback, written and read in declaration order.
     */
    void peekHousehold(String deviceDomain, String directedId, String accountPoolToken, IUserIPCCallback callback) throws RemoteException;

    /**
     * Base for a service implementation: the object is both the Binder that receives transactions
     * and the IH2ClientService they are dispatched to, so a subclass supplies only the eighteen
     * operations.
     */
    public static abstract class Stub extends Binder implements IH2ClientService
    {
        /**
         * Proxy writes this string as the interface token at the head of every parcel, and
         * onTransact checks it with enforceInterface, which rejects a parcel carrying a different
         * descriptor; both sides must use the exact same text.
         */
        private static final String DESCRIPTOR = "com.amazon.alta.h2shared.aidl.IH2ClientService";
        /**
         * Codes run from 1 to 0x12 in declaration order; for example, removeUserFromDevice is the
         * tenth method and gets 0x0a. onTransact matches on literal numbers rather than these
         * constants, so changing a value here without changing its case would route calls to the
         * wrong method.
         */
        static final int TRANSACTION_getUserByAmazonId = 0x00000001;
        static final int TRANSACTION_getUserByAndroidId = 0x00000002;
        static final int TRANSACTION_addUser = 0x00000003;
        static final int TRANSACTION_updateUser = 0x00000004;
        static final int TRANSACTION_addWarmUser = 0x00000005;
        static final int TRANSACTION_syncHouseholdFromCloud = 0x00000006;
        static final int TRANSACTION_getUsers = 0x00000007;
        static final int TRANSACTION_addCloudUserToDevice = 0x00000008;
        static final int TRANSACTION_addCloudAdultToDevice = 0x00000009;
        static final int TRANSACTION_removeUserFromDevice = 0x0000000a;
        static final int TRANSACTION_removeUserFromHousehold = 0x0000000b;
        static final int TRANSACTION_registerPendingUser = 0x0000000c;
        static final int TRANSACTION_registerPendingUserWithToken = 0x0000000d;
        static final int TRANSACTION_addAndroidAccount = 0x0000000e;
        static final int TRANSACTION_removeAndroidAccount = 0x0000000f;
        static final int TRANSACTION_registerUserWithExistingAndroidId = 0x00000010;
        static final int TRANSACTION_getPeekResult = 0x00000011;
        static final int TRANSACTION_peekHousehold = 0x00000012;

        public Stub()
        {
            // Registering this object under the descriptor makes queryLocalInterface on this
            // binder return the object itself, which is what lets asInterface skip the proxy for
            // callers in the same process.
            this.attachInterface(this, "com.amazon.alta.h2shared.aidl.IH2ClientService");
        }

        /**
         * Turns a binder received from a service connection into a usable interface, choosing
         * between the local object and a new Proxy.
         */
        public static IH2ClientService asInterface(IBinder obj)
        {
            IInterface service;
            // A null binder yields a null interface instead of a proxy around nothing.
            if(obj == null)
            {
                service = null;
            }
            else
            {
                // queryLocalInterface finds an object only when this binder is a local Binder that
                // attached an interface under the same descriptor, as the Stub constructor does.
                service = obj.queryLocalInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                if((service != null) && (service instanceof IH2ClientService))
                {
                    service = (IH2ClientService)service;
                }
                else
                {
                    // A remote binder is wrapped in a fresh Proxy; nothing is cached, so each call
                    // here creates a new wrapper around the same binder.
                    service = new Proxy(obj);
                }
            }

            return ((IH2ClientService)service);
        }

        @Override
        public IBinder asBinder()
        {
            // The stub is itself the Binder, so it hands out itself.
            return this;
        }

        /**
         * Each case checks the interface token first, then reads arguments in exactly the order
         * the matching Proxy method wrote them; a read out of order would interpret one field's
         * bytes as another's.
         */
        @Override  // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Starts as handled so every known case returns true; only the default branch replaces
            // it.
            boolean handled = true;
            switch(code)
            {
                // For this reserved code the stub reads no arguments and does no token check; it
                // only writes its descriptor into the reply.
                case 1598968902: {
                    reply.writeString("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    break;
                }
                case 1: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String amazonId = data.readString();
                    // The callback binder is always the last field the Proxy writes, so it is read
                    // after every other argument.
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.getUserByAmazonId(amazonId, callback);
                    break;
                }
                case 2: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    // The Android id arrives as a raw int, with no presence flag because an int
                    // cannot be null.
                    int androidId = data.readInt();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.getUserByAndroidId(androidId, callback);
                    break;
                }
                case 3: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    // A nonzero flag means the Proxy wrote a UserMetadata after it, which CREATOR
                    // rebuilds; a zero flag means null. For example, addUser with null userData
                    // leaves just a 0 here, so the next read is already the callback binder.
                    UserMetadata userData = data.readInt() != 0 ? UserMetadata.CREATOR.createFromParcel(data) : null;
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.addUser(agentId, userData, callback);
                    break;
                }
                case 4: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    // Same presence-flag rule as addUser, applied to the user object.
                    AmazonUser user = data.readInt() != 0 ? AmazonUser.CREATOR.createFromParcel(data) : null;
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.updateUser(agentId, user, callback);
                    break;
                }
                case 5: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    // The three strings come back in the order agentId, directedId, token,
                    // matching addWarmUser in Proxy.
                    String directedId = data.readString();
                    String token = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.addWarmUser(agentId, directedId, token, callback);
                    break;
                }
                case 6: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    // This method alone answers through a status callback, so the binder is
                    // wrapped as IStatusIPCCallback.
                    IStatusIPCCallback callback = IStatusIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.syncHouseholdFromCloud(agentId, callback);
                    break;
                }
                case 7: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    // The two flags are independent. With userState null and role present, the
                    // parcel holds 0, then 1, then the role's fields, then the callback binder.
                    UserState userState = data.readInt() != 0 ? UserState.CREATOR.createFromParcel(data) : null;
                    // Reads the role only after the whole UserState, since that is the order the
                    // Proxy wrote them.
                    HouseholdRole role = data.readInt() != 0 ? HouseholdRole.CREATOR.createFromParcel(data) : null;
                    IGetUsersIPCCallback callback = IGetUsersIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.getUsers(userState, role, callback);
                    break;
                }
                case 8: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    // agentId precedes userId, as written by addCloudUserToDevice in Proxy.
                    String userId = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.addCloudUserToDevice(agentId, userId, callback);
                    break;
                }
                case 9: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    String userId = data.readString();
                    // The token is the third string, after agentId and userId.
                    String token = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.addCloudAdultToDevice(agentId, userId, token, callback);
                    break;
                }
                case 10: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String userId = data.readString();
                    // Any nonzero int counts as true, though the Proxy writes only 1 or 0.
                    boolean keepData = data.readInt() != 0;
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.removeUserFromDevice(userId, keepData, callback);
                    break;
                }
                case 11: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    // Same two-string layout as case 8; only the transaction code tells them
                    // apart.
                    String userId = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.removeUserFromHousehold(agentId, userId, callback);
                    break;
                }
                case 12: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String agentId = data.readString();
                    String email = data.readString();
                    // email and password are read as plain strings, in that order, after agentId.
                    String password = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.registerPendingUser(agentId, email, password, callback);
                    break;
                }
                case 13: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String amazonId = data.readString();
                    String accountPoolToken = data.readString();
                    // tokenType follows the two strings and uses the same presence flag as the
                    // other parcelable arguments.
                    TokenType tokenType = data.readInt() != 0 ? TokenType.CREATOR.createFromParcel(data) : null;
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.registerPendingUserWithToken(amazonId, accountPoolToken, tokenType, callback);
                    break;
                }
                // 0xE is 14, matching TRANSACTION_addAndroidAccount; the hex cases continue the
                // same numbering.
                case 0xE: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String androidUserName = data.readString();
                    AmazonUser amazonUser = data.readInt() != 0 ? AmazonUser.CREATOR.createFromParcel(data) : null;
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.addAndroidAccount(androidUserName, amazonUser, callback);
                    break;
                }
                case 0xF: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String androidUsername = data.readString();
                    // Identical layout to case 0xE; only the method called differs.
                    AmazonUser amazonUser = data.readInt() != 0 ? AmazonUser.CREATOR.createFromParcel(data) : null;
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.removeAndroidAccount(androidUsername, amazonUser, callback);
                    break;
                }
                case 0x10: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    String androidUsername = data.readString();
                    AmazonUser amazonUser = data.readInt() != 0 ? AmazonUser.CREATOR.createFromParcel(data) : null;
                    // The token is read after the optional user, so its position in the parcel
                    // depends on whether the presence flag was 1 or 0.
                    String token = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.registerUserWithExistingAndroidId(androidUsername, amazonUser, token, callback);
                    break;
                }
                case 0x11: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    // Same layout and flag handling as case 7, dispatched to getPeekResult instead
                    // of getUsers.
                    UserState userState = data.readInt() != 0 ? UserState.CREATOR.createFromParcel(data) : null;
                    HouseholdRole role = data.readInt() != 0 ? HouseholdRole.CREATOR.createFromParcel(data) : null;
                    IGetUsersIPCCallback callback = IGetUsersIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.getPeekResult(userState, role, callback);
                    break;
                }
                case 0x12: {
                    data.enforceInterface("com.amazon.alta.h2shared.aidl.IH2ClientService");
                    // Three strings in the order deviceDomain, directedId, accountPoolToken, as
                    // the Proxy writes them.
                    String deviceDomain = data.readString();
                    String directedId = data.readString();
                    String accountPoolToken = data.readString();
                    IUserIPCCallback callback = IUserIPCCallback.Stub.asInterface(data.readStrongBinder());

                    this.peekHousehold(deviceDomain, directedId, accountPoolToken, callback);
                    break;
                }
                default: {
                    // Unknown codes fall through to Binder's own handling, which decides the
                    // returned value.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            // True for every case this stub recognises; reply is not written for them because the
            // Proxy sends them one way.
            return handled;
        }

        /**
         * Client-side half of the contract: each method obtains a parcel, writes the token, the
         * arguments and the callback binder, sends it one way with the method's code, and recycles
         * the parcel.
         */
        private static class Proxy implements IH2ClientService
        {
            /**
             * The remote service binder. It is set only in the constructor and every transaction
             * goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Passing this proxy onward hands over the original remote binder, not a new
                // object.
                return mRemote;
            }

            /**
             * Returns the same text as DESCRIPTOR.
             */
            public String getInterfaceDescriptor() {
                return "com.amazon.alta.h2shared.aidl.IH2ClientService";
            }

            @Override
            public void getUserByAmazonId(String amazonId, IUserIPCCallback callback) throws RemoteException {
                // The parcel comes from Android's pool and goes back in the finally block, so it
                // is returned even when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    // The token must come first, because the stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(amazonId);
                    // A null callback is sent as a null binder, so the callback field is present
                    // in the parcel either way.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // service to run the method. Any outcome reaches the caller only through the
                    // callback.
                    mRemote.transact(TRANSACTION_getUserByAmazonId, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getUserByAndroidId(int androidId, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written directly with no flag; the stub reads it back with
                    // readInt.
                    _data.writeInt(androidId);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_getUserByAndroidId, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addUser(String agentId, UserMetadata userData, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(agentId);
                    // Presence-flag encoding: 1 followed by the object's own fields, or 0 alone
                    // for null. It must mirror the readInt check and CREATOR call in case 3.
                    if (userData != null) {
                        _data.writeInt(1);
                        userData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_addUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateUser(String agentId, AmazonUser user, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(agentId);
                    // The user is flattened by its own writeToParcel, so its field layout must
                    // match what AmazonUser.CREATOR reads on the stub side.
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_updateUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addWarmUser(String agentId, String directedId, String token, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(agentId);
                    _data.writeString(directedId);
                    // The order agentId, directedId, token must match the reads in case 5;
                    // swapping two writes here would swap the values the service receives.
                    _data.writeString(token);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_addWarmUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void syncHouseholdFromCloud(String agentId, IStatusIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The agent id is the only argument besides the status callback.
                    _data.writeString(agentId);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_syncHouseholdFromCloud, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getUsers(UserState userState, HouseholdRole role, IGetUsersIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each optional argument gets its own flag. With both null, the parcel holds
                    // the token, 0, 0 and the callback binder.
                    if (userState != null) {
                        _data.writeInt(1);
                        userState.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (role != null) {
                        _data.writeInt(1);
                        role.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_getUsers, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addCloudUserToDevice(String agentId, String userId, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(agentId);
                    // Written in the same order the stub reads them: agentId, then userId.
                    _data.writeString(userId);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_addCloudUserToDevice, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addCloudAdultToDevice(String agentId, String userId, String token, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(agentId);
                    _data.writeString(userId);
                    // The token goes third, after the two ids.
                    _data.writeString(token);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_addCloudAdultToDevice, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeUserFromDevice(String userId, boolean keepData, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    // The boolean is encoded as 1 or 0 because it is written as a plain int.
                    _data.writeInt((keepData ? 1 : 0));
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_removeUserFromDevice, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeUserFromHousehold(String agentId, String userId, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same two-string layout as addCloudUserToDevice; the transaction code is what
                    // separates them.
                    _data.writeString(agentId);
                    _data.writeString(userId);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_removeUserFromHousehold, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerPendingUser(String agentId, String email, String password, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(agentId);
                    _data.writeString(email);
                    // The password is written as a plain string, third after agentId and email.
                    _data.writeString(password);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_registerPendingUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerPendingUserWithToken(String amazonId, String accountPoolToken, TokenType tokenType, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(amazonId);
                    _data.writeString(accountPoolToken);
                    // tokenType is written after both strings, using the same presence-flag scheme
                    // as the other parcelable arguments.
                    if (tokenType != null) {
                        _data.writeInt(1);
                        tokenType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_registerPendingUserWithToken, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addAndroidAccount(String androidUserName, AmazonUser amazonUser, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(androidUserName);
                    // The user is optional. A null leaves only the 0 flag before the callback
                    // binder.
                    if (amazonUser != null) {
                        _data.writeInt(1);
                        amazonUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_addAndroidAccount, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeAndroidAccount(String androidUsername, AmazonUser amazonUser, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(androidUsername);
                    // Same byte layout as addAndroidAccount, so the transaction code alone selects
                    // the operation on the service side.
                    if (amazonUser != null) {
                        _data.writeInt(1);
                        amazonUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_removeAndroidAccount, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerUserWithExistingAndroidId(String androidUsername, AmazonUser amazonUser, String token, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(androidUsername);
                    if (amazonUser != null) {
                        _data.writeInt(1);
                        amazonUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The token is written after the optional user block, which is why the stub
                    // reads it only after handling the flag.
                    _data.writeString(token);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_registerUserWithExistingAndroidId, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getPeekResult(UserState userState, HouseholdRole role, IGetUsersIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as getUsers, sent under the peek-result code.
                    if (userState != null) {
                        _data.writeInt(1);
                        userState.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (role != null) {
                        _data.writeInt(1);
                        role.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(TRANSACTION_getPeekResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void peekHousehold(String deviceDomain, String directedId, String accountPoolToken, IUserIPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceDomain);
                    _data.writeString(directedId);
                    // The three strings follow the declaration order, matching the reads in case
                    // 0x12.
                    _data.writeString(accountPoolToken);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // One-way like every other method here, so the caller gets no direct answer
                    // and must rely on the callback.
                    mRemote.transact(TRANSACTION_peekHousehold, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
