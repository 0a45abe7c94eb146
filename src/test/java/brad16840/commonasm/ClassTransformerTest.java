/*
 * Before every test, BCModPlugin is loaded through Launch.load into a fresh LaunchClassLoader over
 * target/classes, so the game classes the tests call are defined anew and passed through
 * ClassTransformer. The behaviour tests drive those patched classes by reflection and compare what
 * they print, as captured by output. The byte-level tests skip the loader: build makes a
 * one-method class, and calls runs it through a new ClassTransformer and lists the calls left in
 * it.
 */
package brad16840.commonasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.objectweb.asm.Opcodes.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.Before;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import com.google.common.eventbus.EventBus;

import cpw.mods.fml.client.FMLFileResourcePack;
import cpw.mods.fml.client.FMLFolderResourcePack;

public class ClassTransformerTest
{
	private static final String GUI = "net.minecraft.client.gui.inventory.GuiContainer";
	private File classes = new File("target/classes");
	private LaunchClassLoader loader;
	private BCModContainer container;

	@Before
	public void load() throws Exception
	{
		// A new loader redefines ContainerStackGui and Common, so their takes flags start false in
		// every test. BCModPlugin lies outside the loader's packages, so its static source is
		// shared across tests, and each load resets it.
		loader = new LaunchClassLoader(classes, getClass().getClassLoader());
		container = (BCModContainer)Launch.load(loader, classes, BCModPlugin.class.getName());
	}

	/**
	 * Returns what the call prints.
	 */
	private static String output(Callable<?> call) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			call.call();
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void pluginHandsTheLocationToTheContainer()
	{
		assertEquals(classes, container.getSource());
	}

	@Test
	public void containerDescribesTheMod()
	{
		assertEquals("bcmod-guipatch", container.getMetadata().modId);
		// target/classes is a directory, so the folder pack is expected; pointing source at
		// pom.xml, a plain file, switches the answer to the file pack.
		assertSame(FMLFolderResourcePack.class, container.getCustomResourcePackClass());
		BCModPlugin.source = new File("pom.xml");
		assertSame(FMLFileResourcePack.class, container.getCustomResourcePackClass());
		assertTrue(container.registerBus(new EventBus(), null));
	}

	@Test
	public void guiContainerAsksTheHookFirst() throws Exception
	{
		// click builds the Slot from the same number it passes as slotNumber, so both show 3.
		// Button 1 and clickType 2 arrive unchanged.
		String hook = "ContainerStackGui.tryHandleMouseClick(slot 3, 3, 1, 2, GuiContainer)\n";
		String vanilla = "vanilla GuiContainer.handleMouseClick\n";
		Callable<?> click = () -> { Launch.click(loader, GUI, 3, 1, 2); return null; };
		// takes is still false, so the hook declines and the vanilla body runs after it. This
		// first click is also where the patched classes load, so only the end of the output is
		// compared.
		assertTrue(output(click).endsWith(hook + vanilla));
		Launch.setHooks(loader, true);
		assertEquals(hook, output(click));
		// ContainerStackGui inherits the patched method, yet only the vanilla line appears with
		// takes true, so the patch must skip the hook for that gui.
		assertEquals(vanilla, output(() -> { Launch.click(loader, "brad16840.common.ContainerStackGui", 3, 1, 2); return null; }));
	}

	@Test
	public void keyBindingAsksTheHookFirst() throws Exception
	{
		Callable<?> press = () -> { Launch.press(loader, 18); return null; };
		assertTrue(output(press).endsWith("Common.onKeypress(18)\nvanilla KeyBinding.onTick(18)\n"));
		Launch.setHooks(loader, true);
		assertEquals("Common.onKeypress(18)\n", output(press));
	}

	@Test
	public void modelBipedRendersTheBackpackAfterTheHeadwear() throws Exception
	{
		// renderBackpack returns nothing, so no flag is involved. Its line must follow the
		// headwear and carry the same scale, 0.0625.
		assertEquals("bipedHead.render(0.0625)\nbipedHeadwear.render(0.0625)\n"
				+ "ModelBackpack.renderBackpack(ModelBiped, Entity, 0.0625)\n",
				output(() -> { Launch.render(loader); return null; }));
	}

	@Test
	public void otherClassesPassUnchanged()
	{
		// A name that only starts with GuiContainer's must not be patched, and the very same array
		// must come back.
		byte[] bytes = { 1, 2, 3 };
		assertSame(bytes, new ClassTransformer().transform(GUI + "Creative", GUI + "Creative", bytes));
	}

	/**
	 * Builds a class with one method holding the given code, after a line number if asked.
	 */
	private static byte[] build(String name, String method, String desc, boolean lineNumber, AbstractInsnNode... code)
	{
		ClassNode node = new ClassNode();
		node.visit(V1_8, ACC_PUBLIC, name, null, "java/lang/Object", null);
		MethodNode m = new MethodNode(ACC_PUBLIC, method, desc, null, null);
		LabelNode start = new LabelNode();
		m.instructions.add(start);
		if(lineNumber)
			m.instructions.add(new LineNumberNode(1, start));
		for(AbstractInsnNode insn : code)
			m.instructions.add(insn);
		m.instructions.add(new InsnNode(RETURN));
		node.methods.add(m);
		// COMPUTE_MAXS works out the stack and local sizes, so the built code never has to declare
		// them.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		node.accept(writer);
		return writer.toByteArray();
	}

	/**
	 * Returns the calls in the transformed class, and checks that it can still be read.
	 */
	private static List<String> calls(String name, byte[] bytes)
	{
		ClassNode node = new ClassNode();
		// ClassReader throws on malformed bytes, which is how the transformed class is checked for
		// readability.
		new ClassReader(new ClassTransformer().transform(name, name, bytes)).accept(node, 0);
		List<String> calls = new ArrayList<String>();
		for(AbstractInsnNode insn : node.methods.get(0).instructions.toArray())
			if(insn instanceof MethodInsnNode)
				calls.add(((MethodInsnNode)insn).owner + "." + ((MethodInsnNode)insn).name + ((MethodInsnNode)insn).desc);
		return calls;
	}

	@Test
	public void obfuscatedNamesArePatched()
	{
		// The built awy.a contains no calls of its own, so the hook is the only call listed. Its
		// descriptor carries the Slot and gui types by the built names, we and awy.
		assertEquals("[brad16840/common/ContainerStackGui.tryHandleMouseClick(Lwe;IIILawy;)Z]",
				calls("awy", build("awy", "a", "(Lwe;III)V", true)).toString());
		// After this (0) and the entity (1), the six floats take locals 2 to 7, so FLOAD 7 loads
		// the last float, the scale. The hook must come right after bcu.a and receive the model,
		// the entity and that scale.
		assertEquals("[bcu.a(F)V, brad16840/backpacks/gui/ModelBackpack.renderBackpack(Lbbj;Lnn;F)V]",
				calls("bbj", build("bbj", "a", "(Lnn;FFFFFF)V", true, new VarInsnNode(ALOAD, 0),
						new FieldInsnNode(GETFIELD, "bbj", "d", "Lbcu;"), new VarInsnNode(FLOAD, 7),
						new MethodInsnNode(INVOKEVIRTUAL, "bcu", "a", "(F)V"))).toString());
	}

	@Test
	public void unpatchableTargetsReportAndStayValid() throws Exception
	{
		assertEquals("Error: Backpacks! couldn't patch GuiContainer to allow its backpacks to be opened from vanilla guis\n",
				output(() -> calls(GUI, build(GUI, "handleMouseClick", "(Lnet/minecraft/inventory/Slot;III)V", false))));
		// Unlike the method patched above, this bbj.a has five floats and no headwear call, and it
		// must give the ModelBiped message.
		assertEquals("Error: Backpacks! couldn't patch ModelBiped to allow backpacks to be rendered\n",
				output(() -> calls("bbj", build("bbj", "a", "(Lnn;FFFFF)V", true))));
	}
}
