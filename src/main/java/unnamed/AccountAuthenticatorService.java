/*
 * Binder interface (it extends IInterface) for account operations, each taking an Account plus a
 * Bundle; every call may throw RemoteException because it can cross process boundaries.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountAuthenticatorService extends IInterface
{
    Bundle addAccount(Account account, Bundle options) throws RemoteException;

    Bundle getAuthToken(Account account, Bundle options) throws RemoteException;

    Bundle confirmCredentials(Account account, Bundle options) throws RemoteException;

    /**
     * Unlike the other three calls, this one returns no Bundle.
     */
    void updateCredentials(Account account, Bundle bundle) throws RemoteException;
}
