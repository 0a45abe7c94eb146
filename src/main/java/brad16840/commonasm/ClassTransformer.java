package brad16840.commonasm;

import java.util.ArrayList;

import net.minecraft.launchwrapper.IClassTransformer;

import static org.objectweb.asm.Opcodes.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Patches vanilla classes so that backpacks can be opened from any container GUI,
 * opened with the inventory key, and rendered on biped models.
 */
public class ClassTransformer implements IClassTransformer
{
	/**
	 * Holds two spellings of one class, method or field name; toString returns whichever the
	 * shared flag selects, keeping slashes in class names.
	 */
	public static class Obfuscation
	{
		/**
		 * Shared by all instances and written only on a successful matchesClass, so the most
		 * recent class match decides the name every constant prints.
		 */
		public static boolean obfuscated = false;
		private String original;
		private String obfuscation;
		
		public Obfuscation(String original, String obfuscation)
		{
			this.original = original;
			this.obfuscation = obfuscation;
		}
		@Override
		public String toString()
		{
			return obfuscated ? obfuscation : original;
		}
		
		/**
		 * Slashes become dots because transform receives dotted names, e.g.
		 * "net/minecraft/inventory/Slot" matches "net.minecraft.inventory.Slot" and clears the
		 * flag, while the second spelling sets it.
		 */
		public boolean matchesClass(String className)
		{
			if(original.replace("/", ".").equals(className))
			{
				obfuscated = false;
				return true;
			}
			if(obfuscation.replace("/", ".").equals(className))
			{
				obfuscated = true;
				return true;
			}
			return false;
		}
	}
	
	public static Obfuscation class_Entity = new Obfuscation(
			"net/minecraft/entity/Entity", "nn");
	public static Obfuscation class_Slot = new Obfuscation(
			"net/minecraft/inventory/Slot", "we");
	public static Obfuscation class_GuiContainer = new Obfuscation(
			"net/minecraft/client/gui/inventory/GuiContainer", "awy");
	public static Obfuscation class_KeyBinding = new Obfuscation(
			"net/minecraft/client/settings/KeyBinding", "ats");
	public static Obfuscation class_ModelBiped = new Obfuscation(
			"net/minecraft/client/model/ModelBiped", "bbj");

	public static Obfuscation method_handleMouseClick = new Obfuscation(
			"handleMouseClick", "a");
	public static Obfuscation method_onTick = new Obfuscation(
			"onTick", "a");
	public static Obfuscation method_render = new Obfuscation(
			"render", "a");

	public static Obfuscation field_bipedHeadwear = new Obfuscation(
			"bipedHeadwear", "d");
	@Override
	public byte[] transform(String className, String transformedName, byte[] bytes)
	{
		if(class_GuiContainer.matchesClass(className))
			return patchGuiContainer(bytes);
		if(class_KeyBinding.matchesClass(className))
			return patchKeyBinding(bytes);
		if(class_ModelBiped.matchesClass(className))
			return patchModelBiped(bytes);
		
		return bytes;
	}

	public byte[] patchGuiContainer(byte[] bytes)
	{
		boolean patched = false;
		ClassNode classNode = new ClassNode();
		ClassReader classReader = new ClassReader(bytes);
		classReader.accept(classNode, 0);
		// Built after the match so the Slot name follows the flag; with the first spellings this
		// is (Lnet/minecraft/inventory/Slot;III)V.
		String methodDesc = "(L" + class_Slot.toString() + ";III)V";
		String tryHandleMouseClickDesc = "(L" + class_Slot.toString() + ";IIIL" + class_GuiContainer.toString() + ";)Z";
		for (MethodNode m : classNode.methods)
		{
			// The literal func_74191_a is accepted as a further spelling of the method name,
			// whatever the flag says.
			if ((m.name.equals(method_handleMouseClick.toString()) || m.name.equals("func_74191_a"))
					&& m.desc.equals(methodDesc))
			{
				InsnList toInject = new InsnList();
				LabelNode labelNode = new LabelNode();
				
				// Injected guard: if this GUI is itself a ContainerStackGui the hook is skipped;
				// otherwise the four arguments and this go to tryHandleMouseClick, and a true
				// answer returns before the original body runs.
				toInject.add(new VarInsnNode(ALOAD, 0));
				toInject.add(new TypeInsnNode(INSTANCEOF, "brad16840/common/ContainerStackGui"));
				toInject.add(new JumpInsnNode(IFNE, labelNode));
				
				toInject.add(new VarInsnNode(ALOAD, 1));
				toInject.add(new VarInsnNode(ILOAD, 2));
				toInject.add(new VarInsnNode(ILOAD, 3));
				toInject.add(new VarInsnNode(ILOAD, 4));
				toInject.add(new VarInsnNode(ALOAD, 0));
				toInject.add(new MethodInsnNode(INVOKESTATIC, "brad16840/common/ContainerStackGui", "tryHandleMouseClick",
						tryHandleMouseClickDesc));
				toInject.add(new JumpInsnNode(IFEQ, labelNode));
				toInject.add(new InsnNode(RETURN));
				toInject.add(labelNode);

				AbstractInsnNode parser;
				// The hook goes right after the first line-number marker; a method with no line
				// numbers stays unpatched and the error is logged.
				for (parser = m.instructions.get(0); parser != null; parser = parser.getNext())
				{
					if (parser instanceof LineNumberNode)
					{
						break;
					}
				}
				if (parser != null)
				{
					m.instructions.insert(parser, toInject);
					patched = true;
				}
				break;
			}
		}
		if(!patched)
			System.out.println("Error: Backpacks! couldn't patch GuiContainer to allow its backpacks to be opened from vanilla guis");
		else
			System.out.println("Backpacks! has patched GuiContainer to allow its backpacks to be opened from vanilla guis");
		// The writer recomputes stack sizes and frames for
		// the injected jumps.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
		classNode.accept(writer);
		return writer.toByteArray();
	}
	
	public byte[] patchKeyBinding(byte[] bytes)
	{
		boolean patched = false;
		ClassNode classNode = new ClassNode();
		ClassReader classReader = new ClassReader(bytes);
		classReader.accept(classNode, 0);
		String methodDesc = "(I)V";
		String onKeypressDesc = "(I)Z";
		for (MethodNode m : classNode.methods)
		{
			if ((m.name.equals(method_onTick.toString()) || m.name.equals("func_74507_a"))
					&& m.desc.equals(methodDesc))
			{
				InsnList toInject = new InsnList();
				LabelNode labelNode = new LabelNode();

				// An int in local 0 means onTick is static with the key code as its only argument;
				// a true answer from onKeypress returns before the original body runs.
				toInject.add(new VarInsnNode(ILOAD, 0));
				toInject.add(new MethodInsnNode(INVOKESTATIC, "brad16840/common/Common", "onKeypress",
						onKeypressDesc));
				toInject.add(new JumpInsnNode(IFEQ, labelNode));
				toInject.add(new InsnNode(RETURN));
				toInject.add(labelNode);

				AbstractInsnNode parser;
				for (parser = m.instructions.get(0); parser != null; parser = parser.getNext())
				{
					if (parser instanceof LineNumberNode)
					{
						break;
					}
				}
				if (parser != null)
				{
					m.instructions.insert(parser, toInject);
					patched = true;
				}
				break;
			}
		}
		if(!patched)
			System.out.println("Error: Backpacks! couldn't patch KeyBinding to allow its backpacks to be opened with the inventory key");
		else
			System.out.println("Backpacks! has patched KeyBinding to allow its backpacks to be opened with the inventory key");
		// COMPUTE_FRAMES rebuilds stack map frames for the new jump target; the class is written
		// back even when nothing was patched.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
		classNode.accept(writer);
		return writer.toByteArray();
	}
	
	public byte[] patchModelBiped(byte[] bytes)
	{
		boolean patched = false;
		ClassNode classNode = new ClassNode();
		ClassReader classReader = new ClassReader(bytes);
		classReader.accept(classNode, 0);
		// Matches render(Entity, six floats); local 0 is this and local 1 the entity, so local 7
		// is the last float.
		String methodDesc = "(L" + class_Entity.toString() + ";FFFFFF)V";
		String renderBackpackDesc = "(L" + class_ModelBiped + ";L" + class_Entity.toString() + ";F)V";
		
		for (MethodNode m : classNode.methods)
		{
			if (m.name.equals(method_render.toString()) && m.desc.equals(methodDesc))
			{
				// Finds the four-instruction run that loads this, reads bipedHeadwear, loads local
				// 7 and calls a method named render; each match returned is that call instruction.
				ObfuscationHelper.PatternFinder patternFinder = new ObfuscationHelper.PatternFinder();
				patternFinder.addVariable(0);
				patternFinder.addField(field_bipedHeadwear);
				patternFinder.addVariable(7);
				patternFinder.addMethod(method_render);
				
				ArrayList<AbstractInsnNode> matches = patternFinder.find(m.instructions);
				for(AbstractInsnNode match : matches)
				{
					InsnList toInject = new InsnList();
					toInject.add(new VarInsnNode(ALOAD, 0));
					toInject.add(new VarInsnNode(ALOAD, 1));
					toInject.add(new VarInsnNode(FLOAD, 7));
					toInject.add(new MethodInsnNode(INVOKESTATIC, "brad16840/backpacks/gui/ModelBackpack", "renderBackpack", renderBackpackDesc));
					// Inserting after the call runs renderBackpack with this model, the entity and
					// the last float after every matched call; unlike the other patches, success
					// here is not logged.
					m.instructions.insert(match, toInject);
				}
				if(matches.size() > 0)
					patched = true;
				break;
			}
		}
		if(!patched)
			System.out.println("Error: Backpacks! couldn't patch ModelBiped to allow backpacks to be rendered");
		
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
		classNode.accept(writer);
		return writer.toByteArray();
	}
}
