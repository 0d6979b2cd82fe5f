package com.taldenia.client.bluray;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The handover service that other disc applications reach over IXC.
 */
public interface ApplicationTransition extends Remote {
    int transition(int stoppingAppId, int startingAppId) throws RemoteException;

    void appDestroying(int appId) throws RemoteException;

    void appStarting(int appId) throws RemoteException;
}
