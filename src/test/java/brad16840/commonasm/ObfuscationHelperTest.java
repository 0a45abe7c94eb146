/*
 * Checks PatternFinder. It is given a sequence of expected nodes: a load of a local, a field, a
 * method. For every place in an InsnList where they occur back to back, it returns the node that
 * ends the run.
 */
package brad16840.commonasm;

import static org.junit.Assert.assertEquals;
import static org.objectweb.asm.Opcodes.*;

import java.util.Arrays;

import org.junit.Test;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import brad16840.commonasm.ObfuscationHelper.PatternFinder;

public class ObfuscationHelperTest
{
	/**
	 * Both names are d, so field d and method d match under either naming.
	 */
	private static final ClassTransformer.Obfuscation NAME = new ClassTransformer.Obfuscation("d", "d");

	/**
	 * Adds slot 0, field d and method d with the given opcodes, and a node after the first if one is given.
	 */
	private static void add(InsnList list, int var, AbstractInsnNode between, int field, int method)
	{
		list.add(new VarInsnNode(var, 0));
		if(between != null)
			list.add(between);
		list.add(new FieldInsnNode(field, "o", "d", "Lo;"));
		list.add(new MethodInsnNode(method, "o", "d", "()V"));
	}

	@Test
	public void onlyBackToBackLoadsGetfieldsAndCallsMatch()
	{
		PatternFinder finder = new PatternFinder();
		finder.addVariable(0);
		finder.addField(NAME);
		finder.addMethod(NAME);
		InsnList list = new InsnList();
		add(list, ALOAD, null, GETFIELD, INVOKEVIRTUAL);
		// A match is reported by its last node, here the call that ends the first run.
		AbstractInsnNode match = list.getLast();
		LabelNode label = new LabelNode();
		// Each run from here on differs from the first in exactly one place: a label or line
		// number between the load and the field, a store, a putfield, or an invokespecial. None of
		// these runs may match.
		add(list, ALOAD, label, GETFIELD, INVOKEVIRTUAL);
		add(list, ALOAD, new LineNumberNode(1, label), GETFIELD, INVOKEVIRTUAL);
		add(list, ASTORE, null, GETFIELD, INVOKEVIRTUAL);
		add(list, ALOAD, null, PUTFIELD, INVOKEVIRTUAL);
		add(list, ALOAD, null, GETFIELD, INVOKESPECIAL);
		assertEquals(Arrays.asList(match), finder.find(list));
	}

	@Test
	public void overlappingSequencesAreAllFound()
	{
		PatternFinder finder = new PatternFinder();
		finder.addVariable(0);
		finder.addVariable(0);
		InsnList list = new InsnList();
		for(int i = 0; i < 3; i++)
			list.add(new VarInsnNode(ALOAD, 0));
		// A match does not consume its nodes: with three loads, the runs ending at the second and
		// at the third are both found.
		assertEquals(Arrays.asList(list.get(1), list.get(2)), finder.find(list));
	}
}
