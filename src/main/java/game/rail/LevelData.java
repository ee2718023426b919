/*
 * Parses a tagged level description: UTF section names are read until "(end)", and each name is
 * followed by its own payload. A "<vals" section holds name and value string pairs up to "vals>".
 * Of these, grid_cx, grid_cy and game_type are parsed into fields, and all others are kept in
 * extras. The binary sections set the same grid and type fields, plus state bytes, years and
 * per-track byte arrays. A name that matches no branch reads no payload.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.TreeMap;

public final class LevelData {

    private TreeMap extras = new TreeMap();
    public byte[] stateData;
    public int gameType;
    public byte trackData[][];
    public int gridCx;
    public int gridCy;
    public int years[];

    public final void readFrom(DataInputStream dis) throws IOException {
        int idx = 0;
        String name;
        while (!("(end)".equals(name = dis.readUTF()))) {
            if ("<vals".equals(name)) {
                while (!("vals>".equals(name = dis.readUTF()))) {
                    String value = dis.readUTF();
                    if ("grid_cx".equals(name)) {
                        // A value that fails to parse leaves the field unchanged.
                        try {
                            gridCx = Integer.parseInt(value);
                        } catch (Exception ignored) {
                        }
                    } else if ("grid_cy".equals(name)) {
                        try {
                            gridCy = Integer.parseInt(value);
                        } catch (Exception ignored) {
                        }
                    } else if ("game_type".equals(name)) {
                        try {
                            gameType = Integer.parseInt(value);
                        } catch (Exception ignored) {
                        }
                    } else {
                        extras.put(name, value);
                    }
                }

            } else if ("GridCxCy".equals(name)) {
                gridCx = dis.readShort();
                gridCy = dis.readShort();
            } else if ("GameType".equals(name)) {
                gameType = dis.readShort();
            } else if ("St_Data1".equals(name)) {
                // The length is a signed byte, so it must stay below 128.
                stateData = new byte[dis.readByte()];
                dis.readFully(stateData);
            } else if ("St_Years".equals(name)) {
                years = new int[dis.readByte()];
                for (int i = 0; i < years.length; i++) {
                    years[i] = dis.readInt();
                }
            } else if ("Tr_Data".equals(name)) {
                trackData = new byte[dis.readByte()][];
                for (int i = 0; i < trackData.length; i++) {
                    idx = dis.readShort();
                    // Entries with a length of zero or less stay null in trackData.
                    if (idx > 0) {
                        trackData[i] = new byte[idx];
                        dis.readFully(trackData[i]);
                    }
                }
            }

        }
    }
}
