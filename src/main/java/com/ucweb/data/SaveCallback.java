/*
 * Finishes one PersistentData save. The serialized bean is written on the file thread. Then, on
 * the main thread, a save asked for during the write is started, so many such requests collapse
 * into one follow-up save.
 */
package com.ucweb.data;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a store's serialized bean to its data file and, once the write has ended, starts the save
 * that was requested while it ran.
 */
public final class SaveCallback
{
	final PersistentData data;

	SaveCallback(PersistentData pd)
	{
		data = pd;
	}

	/** Runs on the file thread; contents[0] is the serialized bean. */
	public void saveInBackground(OutputStream output, Object[] contents) throws IOException
	{
		PersistentData.writeData(output, contents[0]);
	}

	/** Runs on the main thread after the write. */
	public void onSaved()
	{
		// saveRunning must be cleared before save is called again, or that save would see a write
		// still running and only queue itself.
		data.saveRunning = false;
		if (data.saveQueued)
		{
			data.saveQueued = false;
			data.save();
		}
	}
}
