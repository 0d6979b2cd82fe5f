/* Stand-in for the Blu-ray player's BD-J platform: a disc title. */
package org.bluray.ti;

public interface Title extends javax.tv.service.Service {
}
