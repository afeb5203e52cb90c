/*
 * Metal look and feel subclass declaring static methods that hide, rather than override,
 * MetalLookAndFeel's colour getters and javax.swing.LookAndFeel.makeIcon, so they apply only when
 * called through this class.
 */
package com.torberel.utilities.analyzer.ui.custom;

import com.torberel.utilities.analyzer.AnalyzerLogger;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class LookAndFeel extends MetalLookAndFeel {
    public static ColorUIResource getWindowTitleBackground() {
        AnalyzerLogger.out("afadf");
        return new ColorUIResource(Color.red);
    }

    public static Object makeIcon(final Class baseClass,
                                  final String gifFile) {
        AnalyzerLogger.out("afadf");
        return null;
    }

    public static ColorUIResource getControlTextColor() {
        return new ColorUIResource(Color.red);
    }
}
