/*
 * Holds one difficulty-and-episode slot: the per-level values kept in saveFile, and the score read
 * from the header of its quick-save file. A missing file, a read error or an out-of-range count
 * leaves levelCount or quickSaveScore at 0.
 */
package game.base1;

import game.rail.GameSaver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class LevelSlot {
	public int[] values;
	public int episode;
	public int difficulty;
	public int levelCount;
	public File saveFile;
	public File quickSaveFile;
	public int quickSaveScore;

	final GameManager owner;

	public LevelSlot(GameManager game, int dif, int ep) {
		owner = game;
		// There are 100 entries, but loadData only accepts counts from 1 to 49.
		values = new int[100];
		episode = ep;
		difficulty = dif;
	}

	public final void loadData() {
		levelCount = 0;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(saveFile);
			DataInputStream dis = new DataInputStream(fis);
			// File format: the int 1, a count, then that many ints. Any other leading value, or a
			// count outside 1..49, loads nothing.
			if (dis.readInt() == 1) {
				int count = dis.readInt();
				if (count > 0 && count < 50) {
					for (int i = 0; i < count; i++) {
						values[i] = dis.readInt();
					}
					levelCount = count;
				}
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ee) {
			}
		}

	}

	public final void saveData() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeInt(1);
			// Writes levelCount values in the layout that loadData reads back.
			dos.writeInt(levelCount);
			for (int i = 0; i < levelCount; i++) {
				dos.writeInt(values[i]);
			}
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ee) {
			}

		}
	}

	public final void loadQuickSave() {
				
		quickSaveScore = 0;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(quickSaveFile);
			DataInputStream dis = new DataInputStream(fis);
			dis.readInt();
			// The header that saveProgress writes is the level index, the version, the score and
			// one more int; the score counts only when the version matches GameSaver.version.
			int version = dis.readInt();
			int score = dis.readInt();
			dis.readInt();
			fis.close();
						
			if (version == GameSaver.version) {
				fis.close();
				quickSaveScore = score;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ee) {
				}
			}
		}
	}
}
