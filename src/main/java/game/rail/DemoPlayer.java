/*
 * Replays a recorded demo one command at a time, applying each command directly to the game model
 * and its screens. Each playNext call reads one command byte whose low six bits pick the action,
 * then reads that command's operands and applies them. It returns false on an unknown command or
 * on any exception, end of stream included. game and input must be set before the first call, and
 * operands carry no length prefix, so every command must consume exactly the bytes it was recorded
 * with.
 */
package game.rail;

import java.io.DataInputStream;

public final class DemoPlayer
{
	public Model game;
	public DataInputStream input;

	public final boolean playNext()
	{
		boolean success = true;
		try
		{
			// Masking with 255 turns the signed byte into 0 to 255, so flag bits 6 and 7 can be
			// tested directly.
			int cmd = input.readByte() & 255;

			switch (cmd & 63)
			{
			case 1:
				MapScene mapScreen = (MapScene)game.controller.screens[0];
				// Bit 6 sets paused. Bit 7 means two floats follow: a map offset converted to
				// screen pixels with the controller's scale and offset.
				game.controller.paused = (cmd & 64) != 0;
				if ((cmd & 128) != 0)
				{
					double x = input.readFloat();
					double y = input.readFloat();
					mapScreen.offsetX = (int)(game.controller.offsetX + x * game.controller.scaleX);
					mapScreen.offsetY = (int)(game.controller.offsetY + y * game.controller.scaleY);
				}
				game.onNextTick();
				break;

			case 2:
			{
				short state = (short)input.readShort();
				// The top two bits are flags and the low 12 bits are the track index (0 to 4095).
				// Both flags make forwardClear true, forward alone makes it false, backward alone
				// makes backwardClear true and neither makes it false.
				boolean greenForward = (state & 32768) != 0;
				boolean greenBackward = (state & 16384) != 0;
				char trackIdx = (char)((state) & 4095);
				TrainTrack t = (TrainTrack)game.tracks.get(trackIdx);
				if (greenForward && greenBackward) t.forwardClear = true;
				if (greenForward && !greenBackward) t.forwardClear = false;
				if (!greenForward && greenBackward) t.backwardClear = true;
				if (!greenForward &&!greenBackward) t.backwardClear = false;
				game.view.playSound("semafor");
				break;
			}

			case 3:
			{
				short state = (short)input.readShort();
				boolean forward = (state & 32768) != 0;
				char trackIdx = (char)((state) & 4095);
				TrainTrack t = (TrainTrack)game.tracks.get(trackIdx);
				if (forward)
				{
					// Bit 15 chooses which end of the track records the track as its occupant.
					t.dir1.occupant = t;
				}
				else
				{
					t.dir2.occupant = t;
				}
				game.view.playSound("switch_ok");
				break;
			}

			case 4:
			{
				byte idx = input.readByte();
				game.stations[idx].sendTrain(true);
				break;
			}

			case 5:
			{
				RailBuildScreen buildScreen = (RailBuildScreen)game.controller.screens[1];
				short idx = (short)input.readShort();
				TrainTrack t = (TrainTrack)game.tracks.get(idx);
				// A track that is already built is not added or activated again, so a duplicate
				// command is harmless; railSlot resets either way.
				if (buildScreen.builtTracks.indexOf(t) == -1)
				{
					buildScreen.builtTracks.add(t);
					t.activate();
				}
				buildScreen.railSlot = -1;
				break;
			}

			case 6:
			{
				RailBuildScreen buildScreen = (RailBuildScreen)game.controller.screens[1];
				short idx = (short)input.readShort();
				TrainTrack t = (TrainTrack)game.tracks.get(idx);
				int builtIdx = buildScreen.builtTracks.indexOf(t);
				if (builtIdx != -1)
				{
					buildScreen.builtTracks.removeElementAt(builtIdx);
					t.deactivate();
				}
				break;
			}

			case 7:
			{
				RailBuildScreen buildScreen = (RailBuildScreen)game.controller.screens[1];
				short idx = (short)input.readShort();
				// An index of -1 clears the selection; otherwise railSlot takes the selected
				// track's shape.
				if (idx == -1)
				{
					buildScreen.selectedTrack = null;
					buildScreen.railSlot = -1;
				}
				else
				{
					TrainTrack rt = (TrainTrack)game.tracks.get(idx);
					buildScreen.selectedTrack = rt;
					buildScreen.railSlot = rt.shape;
				}
				break;
			}

			case 8:
			{
				RailBuildScreen buildScreen = (RailBuildScreen)game.controller.screens[1];
				buildScreen.commitBuiltTracks();
				break;
			}

			case 11:
			{
				byte pressedIdx = input.readByte();
				byte hoverIdx = input.readByte();
				Component scr = game.controller.screens[game.controller.currentScreen];
				// Both index bytes are read even without an overlay, so the stream stays aligned.
				// A negative index clears hit or hover.
				if (scr.overlay != null)
				{
					if (pressedIdx >= 0)
					 scr.overlay.hit = (SelectItem)scr.overlay.items.get(pressedIdx);
					else
					 scr.overlay.hit = null;

					if (hoverIdx >= 0)
					 scr.overlay.hover = (SelectItem)scr.overlay.items.get(hoverIdx);
					else
					 scr.overlay.hover = null;
				}
				break;
			}

			case 12:
			{
				byte n = input.readByte();
				if (game.controller.currentScreen != n)
				{
					game.controller.setScreen(n);
					// Returning to screen 0 marks the background for redraw.
					if (n == 0) game.backgroundValid = false;
				}
				break;
			}

			case 13:
			{
				byte idx = input.readByte();
				game.stations[idx].sendTelegram();
				break;
			}

			case 14:
			{
				input.readLong();
				input.readLong();
				break;
			}
			
			default:
				System.out.println("RYDemoPlay.next() BAD CMD");
				success = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			success = false;
		}

		return success;
	}
}
