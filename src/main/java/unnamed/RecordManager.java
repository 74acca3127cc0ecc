/*
 * Saves and loads three score fields of ServerTask as int, boolean, int in record 1 of the SCORES
 * store, so load must read them in the order save writes them. BaseScreen calls save when a score
 * is kept for later; the MIDlet calls load once at its first start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the score state of ServerTask (localScore, pendingSubmit, submittedScore) in record 1 of
 * its own store, so a score kept for later survives a restart. Failures are swallowed.
 */
public final class RecordManager {
    public void save() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(ServerTask.localScore);
            dos.writeBoolean(ServerTask.pendingSubmit);
            dos.writeInt(ServerTask.submittedScore);
            byte[] data = bos.toByteArray();
            RecordStore store = RecordStore.openRecordStore("SCORES", true);
            // The first record added to a store gets id 1, so later saves overwrite that record in
            // place.
            if (store.getNumRecords() != 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void load() {
        try {
            // Opening without create throws when nothing has been saved yet; the catch then leaves
            // the fields at their defaults.
            RecordStore store = RecordStore.openRecordStore("SCORES", false);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            ServerTask.localScore = dis.readInt();
            ServerTask.pendingSubmit = dis.readBoolean();
            ServerTask.submittedScore = dis.readInt();
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
