package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.obvarel.twitchvote.forge.ForgeBootstrap;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stand-in for Forge's loader and the game around the mod (not a Minecraft): a single-player game, client and
 * integrated server in one loop. It loads the mod through its @Mod class with the mod-bus events in Forge's
 * order, starts a server on a world folder with one player, ticks 20 times a second, takes the player's typed
 * lines from standard input ("/..." a command, anything else chat), and prints what the player sees: chat,
 * the text of a screen when it opens or changes, the HUD's lines that changed, and each link opened. End of input
 * stops the game. The window is 1280x720 at GUI scale 2, so every screen of the mod fits.
 */
public final class ExampleHost {
    public static final String PLAYER_NAME = "Player";
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes(PLAYER_NAME.getBytes(StandardCharsets.UTF_8));
    private static final long TICK_NANOS = 50_000_000L;
    private static final String END_OF_INPUT = new String("end of input");

    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();
    private static final ForgeLayeredDraw HUD = new ForgeLayeredDraw();
    private static Minecraft minecraft;

    private final PrintStream out;
    private final MinecraftServer server;
    private ServerPlayer player;
    private List<String> shownHud = List.of();
    private GuiGraphics hudFrame;
    private Screen shownScreen;
    private List<String> shownScreenText = List.of();
    private int shownLinks = Util.OS.openedUris().size();

    private ExampleHost(Path worldFolder, PrintStream out) {
        this.out = out;
        server = new MinecraftServer(worldFolder);
        buildFlatGround(server.overworld());
        ServerStartingEvent.BUS.post(new ServerStartingEvent(server));
        ServerStartedEvent.BUS.post(new ServerStartedEvent(server));

        minecraft.setSingleplayerServer(server);
        minecraft.level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
        GameProfile profile = new GameProfile(PLAYER_ID, PLAYER_NAME);
        minecraft.player = new LocalPlayer(minecraft.level, profile);
        ServerPlayer joining = new ServerPlayer(server, server.overworld(), profile);
        joining.setPos(0.5, server.overworld().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
        new ServerGamePacketListenerImpl(joining).setSystemChat((message, overlay) ->
                out.println((overlay ? "[Overlay] " : "[Chat] ") + message.getString()));
        player = joining;
        server.getPlayerList().placeNewPlayer(joining.connection);
    }

    /** Loads the mod once in this JVM (game folder: its config/), then starts a game on the world folder. */
    public static synchronized ExampleHost start(Path gameDir, Path worldFolder, PrintStream out) {
        if (minecraft == null) {
            System.setProperty("forge.gameDir", gameDir.toString());
            loadMod();
        }
        return new ExampleHost(worldFolder, out);
    }

    private static void loadMod() {
        Bootstrap.bootStrap();
        FMLEnvironment.dist = Dist.CLIENT;
        minecraft = new Minecraft(new Window(1280, 720, 2));
        BusGroup modBus = BusGroup.create("twitchvote");
        new ForgeBootstrap(new FMLJavaModLoadingContext(modBus));

        for (Identifier registry : BuiltInRegistries.order()) {
            RegisterEvent.getBus(modBus).post(new RegisterEvent(ResourceKey.createRegistryKey(registry)));
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        EntityAttributeCreationEvent.BUS.post(new EntityAttributeCreationEvent(attributes));
        DefaultAttributes.putAll(attributes);
        SpawnPlacementRegisterEvent.BUS.post(new SpawnPlacementRegisterEvent(SpawnPlacements.DATA_BY_TYPE));
        FMLCommonSetupEvent.getBus(modBus).post(new FMLCommonSetupEvent());
        FMLClientSetupEvent.getBus(modBus).post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(new ArrayList<>()));
        EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(HUD));
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(
                    BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElseThrow(), tab.getDisplayItems()));
        }
    }

    /** A superflat floor around the spawn: stone, dirt, then grass at y 63. */
    private static void buildFlatGround(ServerLevel level) {
        for (int x = -48; x < 48; x++) {
            for (int z = -48; z < 48; z++) {
                level.setBlock(new BlockPos(x, 60, z), Blocks.STONE.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 61, z), Blocks.DIRT.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 62, z), Blocks.DIRT.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }
        }
    }

    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        ExampleHost host = start(gameDir, gameDir.resolve("saves").resolve("world"), System.out);
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread.ofPlatform().daemon().name("stdin").start(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    typed.add(line);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            typed.add(END_OF_INPUT);
        });
        long next = System.nanoTime();
        while (true) {
            for (String line = typed.poll(); line != null; line = typed.poll()) {
                if (line == END_OF_INPUT) {
                    host.stop();
                    return;
                }
                host.type(line);
            }
            host.tick();
            next += TICK_NANOS;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    /** What the player types: a command when it starts with "/", else a chat line. */
    public void type(String line) {
        if (line.isBlank()) {
            return;
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), line);
            return;
        }
        ServerChatEvent event = new ServerChatEvent(player, line, Component.literal("<" + PLAYER_NAME + "> " + line));
        if (!ServerChatEvent.BUS.post(event)) {
            server.getPlayerList().broadcastSystemMessage(event.getMessage(), false);
        }
    }

    /** A command from the server console. */
    public void console(String line) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
    }

    /** A key the player presses and releases (a GLFW key code). */
    public void press(int key) {
        minecraft.keyboardHandler.keyPress(1, new KeyEvent(key));
        minecraft.keyboardHandler.keyPress(0, new KeyEvent(key));
    }

    /** Characters the player types into the open screen (its focused box). */
    public void write(String text) {
        text.codePoints().forEach(codePoint -> minecraft.keyboardHandler.charTyped(new CharacterEvent(codePoint)));
    }

    /** The player moves the pointer to a point of the screen (GUI coordinates) and clicks the left button there. */
    public void click(double x, double y) {
        minecraft.mouseHandler.onMove(x, y);
        minecraft.mouseHandler.onButton(0, 1);
        minecraft.mouseHandler.onButton(0, 0);
    }

    /** The player turns the mouse wheel over a point of the screen (positive: up, towards the top of a list). */
    public void scroll(double x, double y, double amount) {
        minecraft.mouseHandler.onMove(x, y);
        minecraft.mouseHandler.onScroll(0, amount);
    }

    /** The player attacks an entity: AttackEntityEvent, then the hit unless it was cancelled. */
    public void attack(Entity target) {
        if (!AttackEntityEvent.BUS.post(new AttackEntityEvent(player, target))) {
            player.attack(target);
        }
    }

    /** The player jumps: leaves the ground with the jump's upward speed (0.42 blocks a tick), one tick's rise up. */
    public void jump() {
        player.setDeltaMovement(player.getDeltaMovement().x, 0.42, player.getDeltaMovement().z);
        // In the game a jump only sets the upward speed. Here the position also rises 0.42
        // straight away.
        player.setPos(player.getX(), player.getY() + 0.42, player.getZ());
    }

    /** The player breaks a block (its game mode posts BlockEvent.BreakEvent). */
    public boolean breakBlock(BlockPos pos) {
        return player.gameMode.destroyBlock(pos);
    }

    /** The player uses the item in a hand: PlayerInteractEvent.RightClickItem, then the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (PlayerInteractEvent.RightClickItem.BUS.post(event)) {
            return event.getCancellationResult();
        }
        return player.getItemInHand(hand).getItem().use(player.level(), player, hand);
    }

    /** The player lets go of the use button: the item being used is released (a drawn bow shoots). */
    public void releaseUseItem() {
        player.releaseUsingItem();
    }

    /** The player uses the item in a hand on a block's face: PlayerInteractEvent.RightClickBlock, then the item's useOn. */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit);
        if (PlayerInteractEvent.RightClickBlock.BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.getItemInHand(hand);
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** One game tick: the server, the client, then a frame (HUD and screen), printed where it changed. */
    public void tick() {
        server.tickServer();
        if (player.isDeadOrDying()) {
            // The game waits for the player to choose to respawn; here it happens on the same tick
            // as the death.
            player = server.getPlayerList().respawn(player, false);
            out.println("[Host] " + PLAYER_NAME + " died and respawned");
        }
        minecraft.tick();
        GuiGraphics hud = new GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        HUD.render(hud, new DeltaTracker() {});
        List<String> hudText = lines(hud);
        hudText.stream().filter(line -> !shownHud.contains(line)).forEach(line -> out.println("[HUD] " + line));
        shownHud = hudText;
        hudFrame = hud;
        List<String> links = Util.OS.openedUris();
        links.subList(shownLinks, links.size()).forEach(uri -> out.println("[Link] " + uri));
        shownLinks = links.size();
        Screen screen = minecraft.screen;
        if (screen == null) {
            shownScreen = null;
            return;
        }
        GuiGraphics frame = new GuiGraphics(hud.guiWidth(), hud.guiHeight());
        ForgeHooksClient.drawScreen(screen, frame, -1, -1, 0.0F);
        List<String> screenText = lines(frame);
        if (screen != shownScreen || !screenText.equals(shownScreenText)) {
            shownScreen = screen;
            shownScreenText = screenText;
            out.println("[Screen] " + screen.getTitle().getString());
            screenText.forEach(line -> out.println("[Screen]   " + line));
        }
    }

    /** Runs the given number of ticks. */
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            tick();
        }
    }

    /** Stops the server (ServerStoppingEvent) and the client (GameShuttingDownEvent). */
    public void stop() {
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(server));
        minecraft.setScreen(null);
        GameShuttingDownEvent.BUS.post(new GameShuttingDownEvent());
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** The HUD as the last tick's frame drew it: its texts, fills and items at their positions. */
    public GuiGraphics hud() {
        return hudFrame;
    }

    public static Minecraft minecraft() {
        return minecraft;
    }

    public static Map<EntityType<?>, EntityRendererProvider<?>> renderers() {
        return RENDERERS;
    }

    /** The text drawn in a frame, one line per row, left to right. */
    private static List<String> lines(GuiGraphics graphics) {
        Map<Integer, List<GuiGraphics.Text>> rows = new TreeMap<>();
        for (GuiGraphics.Drawn drawn : graphics.drawn()) {
            if (drawn instanceof GuiGraphics.Text text && !text.text().isBlank()) {
                rows.computeIfAbsent(text.y(), ignored -> new ArrayList<>()).add(text);
            }
        }
        List<String> lines = new ArrayList<>();
        for (List<GuiGraphics.Text> row : rows.values()) {
            row.sort(Comparator.comparingInt(GuiGraphics.Text::x));
            lines.add(String.join("  ", row.stream().map(GuiGraphics.Text::text).toList()));
        }
        return lines;
    }
}
