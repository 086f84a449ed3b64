// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The plain-text mission format ("QGC WPL 110"): a header line, then one tab-separated line an item:
 * index, current, frame, command, param1..param4, x, y, z, autocontinue.
 */
public final class MavlinkFiles {
    private static final String HEADER = "QGC WPL 110";

    private MavlinkFiles() {
    }

    public static void generate(File file, List<? extends MavlinkCommand> commands) {
        StringBuilder out = new StringBuilder(HEADER).append('\n');
        int index = 0;
        for (MavlinkCommand c : commands) {
            out.append(index).append('\t').append(index == 0 ? 1 : 0).append('\t').append(c.frame).append('\t').append(c.id);
            for (double p : c.params) out.append('\t').append(text(p));
            out.append("\t1\n");
            index++;
        }
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a file generate wrote; throws IllegalArgumentException on a malformed or unknown item. */
    public static List<MavlinkCommand> parse(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        if (lines.isEmpty() || !lines.get(0).startsWith("QGC WPL")) throw new IllegalArgumentException("not a mission file");
        List<MavlinkCommand> commands = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] f = line.trim().split("\\s+");
            if (f.length < 12) throw new IllegalArgumentException("bad mission item: " + line);
            double[] p = new double[7];
            for (int i = 0; i < 7; i++) p[i] = Double.parseDouble(f[4 + i]);
            commands.add(command(Integer.parseInt(f[3]), p));
        }
        return commands;
    }

    private static MavlinkCommand command(int id, double[] p) {
        switch (id) {
            case NavigateToWaypointCommand.ID: return new NavigateToWaypointCommand(p[4], p[5], p[6], p[3], p[0], p[1]);
            case LandCommand.ID: return new LandCommand();
            case TakeOffCommand.ID: return new TakeOffCommand();
            case DelayCommand.ID: return new DelayCommand(p[0]);
            case ChangeSpeedCommand.ID: return new ChangeSpeedCommand(ChangeSpeedCommand.SpeedType.values()[(int) p[0]], p[1]);
            case SetRoiCommand.ID: return new SetRoiCommand(p[4], p[5], p[6]);
            case MountControlCommand.ID: return new MountControlCommand((float) p[0]);
            case StartPhotoCaptureCommand.ID:
                return new StartPhotoCaptureCommand(p[1], (int) p[2], StartPhotoCaptureCommand.Format.values()[(int) p[3]]);
            case StopPhotoCaptureCommand.ID: return new StopPhotoCaptureCommand();
            case SetViewModeCommand.ID: return new SetViewModeCommand(SetViewModeCommand.Mode.values()[(int) p[0]], (int) p[1]);
            case SetStillCaptureModeCommand.ID:
                return new SetStillCaptureModeCommand(SetStillCaptureModeCommand.Mode.values()[(int) p[0]], (float) p[1]);
            default: throw new IllegalArgumentException("unknown mission command " + id);
        }
    }

    private static String text(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : BigDecimal.valueOf(v).toPlainString();
    }
}
