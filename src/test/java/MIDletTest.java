import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

import IxdeLor.LogoCanvas;

/**
 * Runs the MIDlet in MicroEmulator's headless host and drives it as a user would: the select key
 * and the soft key commands that the host shows for the current screen.
 */
public class MIDletTest
{
	private static DisplayAccess host()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the host shows something other than before (setCurrent is queued). */
	private static Displayable next(Displayable before) throws InterruptedException
	{
		// Polls every 20 ms up to 250 times, about five seconds, and treats null as nothing shown
		// yet.
		for(int i = 0; i < 250 && (host().getCurrent() == null || host().getCurrent() == before); i++)
			Thread.sleep(20);
		assertNotSame(before, host().getCurrent());
		return host().getCurrent();
	}

	/** The command with this label among those the host shows for the current screen. */
	private static Command command(String label)
	{
		// Searches what the host's UI shows, so a command is found only if the host would offer
		// it.
		for(Object o : host().getCurrentUI().getCommandsUI())
		{
			Command c = ((CommandUI) o).getCommand();
			if(c.getLabel().equals(label)) return c;
		}
		throw new AssertionError("no command " + label);
	}

	/** Runs c on the current screen as the host does and returns the screen it leads to. */
	private static Displayable press(Command c) throws InterruptedException
	{
		Displayable d = host().getCurrent();
		// Runs the command the way a soft key press does; the new screen may come later, so next
		// waits for it.
		host().commandAction(c, d);
		return next(d);
	}

	private static Displayable choose(int index, Command c) throws InterruptedException
	{
		((List) host().getCurrent()).setSelectedIndex(index, true);
		return press(c);
	}

	private static Displayable launch() throws InterruptedException
	{
		// The system class loader keeps the MIDlet class the same one the tests cast to.
		Headless.main(new String[] {"--appclassloader", "system", "MIDlet"});
		return next(null);
	}

	private static List mainList() throws InterruptedException
	{
		Displayable d = launch();
		while(!(d instanceof List)) d = next(d);
		return (List) d;
	}

	@Test
	public void startShowsLogoThenSplashThenMainList() throws Exception
	{
		Displayable logo = launch();
		assertTrue(logo instanceof LogoCanvas);
		// a repaint of the logo must not start the sequence a second time
		Thread.sleep(500);
		((LogoCanvas) logo).repaint();
		((LogoCanvas) logo).serviceRepaints();
		Displayable splash = next(logo);
		assertTrue(splash instanceof LogoCanvas);
		List list = (List) next(splash);
		assertEquals("Справочник", list.getTitle());
		assertEquals(2, list.size());
		assertEquals("Разделы", list.getString(0));
		assertEquals("О программе", list.getString(1));
		// Checks that no timer replaces the main list after it appears.
		Thread.sleep(2000);
		assertSame(list, host().getCurrent());
	}

	@Test
	public void subListOpensAndGoesBack() throws Exception
	{
		List main = mainList();
		// Uses the implicit select action; the other tests press the "Выбрать" soft key instead.
		List sub = (List) choose(0, List.SELECT_COMMAND);
		assertEquals("Разделы", sub.getTitle());
		assertEquals(1, sub.size());
		assertEquals("Первая страница", sub.getString(0));
		// Back must return the same List instance, not a rebuilt one.
		assertSame(main, press(command("Назад")));
	}

	@Test
	public void pagesShowTextAndPictureAndGoBackWhereTheyCameFrom() throws Exception
	{
		List main = mainList();
		Form page = (Form) choose(1, command("Выбрать"));
		assertEquals("О программе", page.getTitle());
		assertEquals("Пример страницы с текстом.", ((StringItem) page.get(0)).getText());
		assertSame(main, press(command("Назад")));

		List sub = (List) choose(0, command("Выбрать"));
		page = (Form) choose(0, command("Выбрать"));
		assertEquals("Первая страница", page.getTitle());
		assertEquals("Текст и картинка раздела.", ((StringItem) page.get(0)).getText());
		assertNotNull(((ImageItem) page.get(1)).getImage());
		assertSame(sub, press(command("Назад")));
	}

	@Test
	public void exitHandsBackToTheLauncher() throws Exception
	{
		mainList();
		press(command("Выход"));
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void badPageLineShowsAlertThenThePage() throws Exception
	{
		List main = mainList();
		((MIDlet) MIDletBridge.getCurrentMIDlet()).start_form("/bad_page.txt", 1);
		Alert alert = (Alert) host().getCurrent();
		assertEquals("Ошибка загрузки файла!", alert.getTitle());
		Form page = (Form) press(command(Alert.DISMISS_COMMAND.getLabel()));
		assertEquals(2, page.size());
		assertEquals("Последняя строка.", ((StringItem) page.get(1)).getText());
		assertSame(main, press(command("Назад")));
	}

	@Test
	public void mainListChangedWithoutItsChecksumIsNotShown() throws Exception
	{
		List main = mainList();
		MIDlet midlet = (MIDlet) MIDletBridge.getCurrentMIDlet();
		// Neither altered file may produce a screen; otherwise next(main) would return it instead
		// of the shipped list.
		midlet.start_list("/bad_main.txt");
		midlet.start_list("/bad_count.txt");
		// screens are shown in order, so the next one is the shipped list
		midlet.start_list("/main.txt");
		List shown = (List) next(main);
		assertEquals("Разделы", shown.getString(0));
	}
}
