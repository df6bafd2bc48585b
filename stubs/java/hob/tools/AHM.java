// Stand-in for the maker's shared library (not available).
package hob.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

public class AHM
{
    public static void centerComponent(Component dsl_comp)
    {
        Dimension dsl_screen = Toolkit.getDefaultToolkit().getScreenSize();
        dsl_comp.setLocation((dsl_screen.width - dsl_comp.getWidth()) / 2, (dsl_screen.height - dsl_comp.getHeight()) / 2);
    }
}
