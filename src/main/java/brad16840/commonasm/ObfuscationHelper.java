package brad16840.commonasm;

import java.util.ArrayList;
import java.util.Iterator;

import static org.objectweb.asm.Opcodes.*;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ObfuscationHelper
{
	public static interface Pattern
	{
		boolean matches(AbstractInsnNode node);
	}
	
	public static class VariablePattern implements Pattern
	{
		public int variableNumber;
		public VariablePattern(int variableNumber)
		{
			this.variableNumber = variableNumber;
		}

		@Override
		public boolean matches(AbstractInsnNode node)
		{
			if(node == null || !(node instanceof VarInsnNode))
				return false;
			switch(node.getOpcode())
			{
				case ALOAD:
				case ILOAD:
				case LLOAD:
				case FLOAD:
				case DLOAD:
					// Any typed load of the slot counts; stores to the same slot never match.
					return ((VarInsnNode)node).var == variableNumber;
				default:
					return false;
			}
		}
		
	}
	
	public static class FieldPattern implements Pattern
	{
		public ClassTransformer.Obfuscation field;
		public FieldPattern(ClassTransformer.Obfuscation field)
		{
			this.field = field;
		}

		@Override
		public boolean matches(AbstractInsnNode node)
		{
			if(node == null || !(node instanceof FieldInsnNode))
				return false;
			switch(node.getOpcode())
			{
				case GETFIELD:
					// Only the name is compared, not owner or descriptor, so a same-named field of
					// another class also matches.
					return ((FieldInsnNode)node).name.equals(field.toString());
				default:
					return false;
			}
		}
	}
	
	public static class MethodPattern implements Pattern
	{
		public ClassTransformer.Obfuscation method;
		public MethodPattern(ClassTransformer.Obfuscation method)
		{
			this.method = method;
		}
		
		@Override
		public boolean matches(AbstractInsnNode node)
		{
			if(node == null || !(node instanceof MethodInsnNode))
				return false;
			switch(node.getOpcode())
			{
				case INVOKEVIRTUAL:
				case INVOKESTATIC:
				case INVOKEINTERFACE:
					// INVOKESPECIAL is excluded, so constructor and super calls never match; owner
					// and descriptor are ignored.
					return ((MethodInsnNode)node).name.equals(method.toString());
				default:
					return false;
			}
		}
	}
	

	public static class PatternFinder
	{

		public ArrayList<Pattern> patterns;

		public PatternFinder()
		{
			patterns = new ArrayList<Pattern>();
		}
		
		public void addVariable(int number)
		{
			patterns.add(new VariablePattern(number));
		}
		
		public void addField(ClassTransformer.Obfuscation o)
		{
			patterns.add(new FieldPattern(o));
		}
		
		public void addMethod(ClassTransformer.Obfuscation o)
		{
			patterns.add(new MethodPattern(o));
		}
		
		/**
		 * Returns the last instruction of every sequence in the list that matches all patterns in order.
		 */
		public ArrayList<AbstractInsnNode> find(InsnList list)
		{
			ArrayList<AbstractInsnNode> matches = new ArrayList<AbstractInsnNode>();
			Iterator<AbstractInsnNode> iterator = list.iterator();
			while(iterator.hasNext())
			{
				AbstractInsnNode parser = iterator.next();
				AbstractInsnNode last = parser;
				boolean match = true;
				// Patterns must match consecutive nodes, labels and line markers included, so any
				// such node inside a run breaks it. With no patterns, every start node is
				// returned.
				for (int i = 0; i < patterns.size(); i++)
				{
					if (parser == null || !patterns.get(i).matches(parser))
					{
						match = false;
						break;
					}
					last = parser;
					parser = parser.getNext();
				}
				if (match)
				{
					matches.add(last);
				}
			}
			return matches;
		}
	}
}
