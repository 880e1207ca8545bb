/*
 * Runs a scripted walkthrough of a crossword game on a fixed five-word 10×10 puzzle, where each of
 * nineteen steps resets the demo board, stages an example and repaints the grid. onCreate reads
 * the theme from preferences, fills solutions and word paths through createPaths, then builds the
 * whole view tree in showTutorial, which ends with setStep(0). Navigation always goes through
 * setStep: it calls resetDemo, writes values, fixed and manualLock for that step, then
 * updateSelection colours every cell from that shared state, and fitGrid or focusSelected sizes
 * and scrolls the grid. The only grid touch that changes state is a long press on cell (4,4)
 * during steps 6 and 7, gated by lockDemoDone and unlockDemoDone.
 */
package nl.mivario.app;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * onCreate never reads the saved-state bundle, so every creation of this activity starts again at
 * step 0 with a fresh board.
 */
public class TutorialActivity extends Activity {
    /**
     * Opaque ARGB colours for the dark theme plus accents; bg(), surface(), card(), fg() and
     * muted() swap the first four for light values when dark is false.
     */
    private final int NAVY=0xFF101725, SURFACE=0xFF1D293B, CARD=0xFF26364E, BLUE=0xFF75A9F8, GOLD=0xFFD6B879, GREEN=0xFF45B87A, MUTED=0xFF9CACC4;
    /**
     * dark is read once in onCreate before any view exists, and colours are baked into views as
     * they are built, so the theme stays fixed for this activity's life.
     */
    private boolean dark=true, autoZoom=false;
    // Fixed demo puzzle: five crossing words on a 10×10 grid.
    private final String[] answers={"BOEK","KAARS","LAARS","STER","ROOS"};
    /**
     * Index-aligned with answers; the number in brackets is the answer's letter count, e.g. (5)
     * for KAARS.
     */
    private final String[] questions={"Een verzameling bladzijden die je kunt verslinden (4)","Een kleine lichtbron die langzaam korter wordt (5)","Schoeisel om met droge voeten te stappen (5)","Schittert 's nachts zonder batterij (4)","Een bloem met mooie blaadjes en scherpe doorns (4)"};
    /**
     * One aid per word, shown under the clue only while usedHints for the selected word is true.
     */
    private final String[] aids={"Je kunt erin lezen.","Er brandt een lont in.","Bedekt ook je enkel.","Zie je aan een heldere nachtelijke hemel.","Een romantische bloem."};
    /**
     * Each entry is {row, column, direction}; direction 0 walks along the row (column grows) and 1
     * walks down the column (row grows). BOEK at {2,2,0} covers (2,2) to (2,5), and KAARS at
     * {2,5,1} starts on that same K.
     */
    private final int[][] anchors={{2,2,0},{2,5,1},{4,4,0},{6,5,0},{6,8,1}};
    /**
     * solutions holds 0 for block cells and a letter for word cells; values is what the board
     * shows; fixed marks confirmed (green) cells; manualLock marks gold self-locked guesses.
     */
    private final char[][] solutions=new char[10][10]; private final char[][] values=new char[10][10]; private final boolean[][] fixed=new boolean[10][10]; private final boolean[][] manualLock=new boolean[10][10];
    /**
     * paths[w] lists the grid cells of word w in letter order; squares and letterViews keep each
     * cell's frame and text so resizing and repainting need no lookup.
     */
    private final FrameLayout[][] squares=new FrameLayout[10][10]; private final TextView[][] letterViews=new TextView[10][10]; private final ArrayList<int[]>[] paths=new ArrayList[5];
    /**
     * fitCellSize shows the whole grid. cellSize is the current size, which focusSelected
     * enlarges up to 46dp.
     */
    private int selected=0,cursor=0,step=0,hints=2,letters=2,cellSize=29,fitCellSize=29; private boolean completed=false; private final boolean[] usedHints=new boolean[5]; private boolean lockDemoDone=false, unlockDemoDone=false, zoomDemo=false;
    /**
     * These views are created in showTutorial; setStep and updateSelection write into them, so
     * neither may run before showTutorial has built the layout.
     */
    private TextView stepCounter,instructionTitle,instructionText,previewLabel,questionText,aidsText,hintText,zoomButton,previousStepButton,nextStepButton;
    /**
     * verticalGrid wraps horizontalGrid, which wraps grid, giving two-axis scrolling once
     * focusSelected makes the cells larger than the viewport.
     */
    private LinearLayout page,extraExample,grid,sampleActions,steps; private FrameLayout root; private HorizontalScrollView horizontalGrid; private ScrollView verticalGrid,tutorialPageScroll; private TextView[] actionButtons=new TextView[5];

    /**
     * titles.length sets the step count, the clamp in setStep and the "STAP n VAN 19" label.
     */
    private final String[] titles={"Welkom bij MivaRio","Wat is een cryptogram?","Woorden kiezen","Letters invoeren","Kruisende woorden","Correcte woorden","Jouw eigen letter vergrendelen","Een letter ontgrendelen","Hint gebruiken","Een letter onthullen","Je antwoorden controleren","Richting wisselen","Auto zoom","Passend","Puzzels, Vorige en Volgende","Menu en spelinstellingen","Puzzels filteren","Voortgang en statistieken","Klaar om te spelen!"};
    /**
     * Parallel to titles by step index; the ** emphasis markers are stripped in setStep before
     * display.
     */
    private final String[] descriptions={
        "Dit is een demonstratie met een 10×10 raster en vijf woorden. Je hoeft niets in te typen: elke stap laat automatisch zien wat er gebeurt.",
        "Een cryptogram heeft omschrijvingen met woordspelingen of verborgen aanwijzingen. De (4) bij de eerste omschrijving geeft aan dat BOEK vier letters heeft.",
        "Een geselecteerd woord krijgt een blauwe markering. De omschrijving eronder hoort bij dat woord; het geselecteerde lettervak is extra lichtblauw.",
        "De normale versie heeft een toetsenbord. Hier zie je hoe B-O-E-K automatisch in de vakjes verschijnt en hoe de cursor naar het volgende vakje schuift.",
        "Een kruisend woord deelt letters met een ander woord. Het begin van KAARS kruist de K van BOEK: die letter hoef je maar één keer in te vullen.",
        "Een volledig correct antwoord wordt groen. De letters zijn dan bevestigd: typen en wissen kunnen die vakjes niet meer veranderen.",
        "**Probeer nu zelf:** houd de letter N in het goud omrande oefenvak ingedrukt. Zo zet je je eigen gok tijdelijk vast, zonder dat hij als correct telt.",
        "**Jij bent aan zet:** houd dezelfde gouden N opnieuw ingedrukt. Daarmee ontgrendel je de letter zodat je hem weer kunt aanpassen.",
        "Een hint geeft extra uitleg bij één woord. Je ziet de toelichting verschijnen en het aantal hints dalen; dezelfde hint opnieuw aanvragen kost niets.",
        "Met Letter onthullen vult het spel één correcte letter voor je in. Die verschijnt groen en wordt beschermd. Je hebt per puzzel een beperkt aantal letters.",
        "Bij Check wordt de ingevulde BOA gecontroleerd: de A wordt rood omdat die fout is, terwijl B en O op de juiste plek staan. Gebruik tijdelijk vergrendelen in je voordeel: zet B en O goud vast zodat je ze niet per ongeluk overschrijft terwijl je de A verbetert. Een gouden letter is nog niet officieel bevestigd.",
        "Richting wisselt naar een ander nog onopgelost woord. Bij een kruising kun je in het echte spel ook tikken om tussen horizontaal en verticaal te wisselen.",
        "Auto zoom vergroot het raster rond het woord dat je selecteert. Je zet Auto zoom aan of uit via Instellingen (⚙ Menu) tijdens het spelen. Hier laat het raster zien hoe de zoom er in de praktijk uitziet.",
        "Passend maakt het raster weer klein en gecentreerd zodat je alle 10×10 vakjes ziet. Auto zoom kan daarna gewoon actief blijven.",
        "Onder het toetsenbord van het echte spel staan Puzzels, Vorige, Volgende en Passend. Hier worden ze als voorbeeld gemarkeerd.",
        "Het echte Menu biedt instellingen zoals thema, Auto zoom en Statistieken. De demonstratie toont een voorbeeld van de beschikbare keuzes.",
        "Bij de puzzellijst filter je op Standaard (alles), Bezig (minstens een letter of hint gebruikt), en Voltooid (opgelost). Dit is een voorbeeldweergave.",
        "Statistieken tonen onder andere Hints gebruikt, Letters onthuld, Woorden geraden en Totale speeltijd. De echte aantallen komen uit jouw opgeslagen puzzels.",
        "Je hebt de functies van MivaRio gezien! Kies Opnieuw om alles nog eens te bekijken, of Hoofdmenu om Normal of Medium te spelen."};

    /**
     * createPaths must run before showTutorial, because buildGrid only attaches listeners and word
     * numbers where solutions is non-zero, and setStep reads paths.
     */
    @Override public void onCreate(Bundle state){ super.onCreate(state); getWindow().setStatusBarColor(NAVY); getWindow().setNavigationBarColor(NAVY); dark=getSharedPreferences("game",MODE_PRIVATE).getBoolean("dark",true); autoZoom=getSharedPreferences("game",MODE_PRIVATE).getBoolean("autoZoom",false); createPaths(); showTutorial(); }
    /**
     * Rounds to the nearest pixel: at density 2.625, 46dp gives 46*2.625+0.5 = 121.25, cast to
     * 121px.
     */
    private int dp(float v){ return (int)(v*getResources().getDisplayMetrics().density+.5f); }
    private int bg(){return dark?NAVY:0xFFF3F6FB;} private int surface(){return dark?SURFACE:0xFFFFFFFF;} private int card(){return dark?CARD:0xFFE5ECF7;} private int fg(){return dark?0xFFF4F7FC:0xFF18263B;} private int muted(){return dark?MUTED:0xFF61718A;}
    /**
     * A new drawable per call, so the stroke updateSelection adds to one cell's background does
     * not appear on any other cell.
     */
    private GradientDrawable background(int c,int radius){GradientDrawable d=new GradientDrawable();d.setColor(c);d.setCornerRadius(dp(radius));return d;}
    private LinearLayout vertical(){LinearLayout l=new LinearLayout(this);l.setOrientation(LinearLayout.VERTICAL);return l;} private LinearLayout horizontal(){LinearLayout l=new LinearLayout(this);l.setOrientation(LinearLayout.HORIZONTAL);l.setGravity(Gravity.CENTER_VERTICAL);return l;}
    private TextView text(String s,int size,int color,boolean bold){TextView t=new TextView(this);t.setText(s);t.setTextSize(size);t.setTextColor(color);if(bold)t.setTypeface(Typeface.DEFAULT,Typeface.BOLD);t.setGravity(Gravity.CENTER_VERTICAL);return t;}
    /**
     * Auto-sizing between 10sp and 15sp in 1sp steps keeps single-line labels inside narrow
     * buttons; the size argument only sets the starting size.
     */
    private TextView button(String s,int size){TextView b=text(s,size,fg(),true);b.setGravity(Gravity.CENTER);b.setBackground(background(card(),11));b.setSingleLine(true);b.setAutoSizeTextTypeUniformWithConfiguration(10,15,1,TypedValue.COMPLEX_UNIT_SP);return b;}
    /**
     * The spacer is 1px wide and dp tall, so it only adds vertical space inside vertical layouts.
     */
    private void gap(LinearLayout parent,int dp){parent.addView(new View(this),new LinearLayout.LayoutParams(1,dp(dp)));}

    /**
     * Lays every word onto solutions and records its cells; letters shared by two words are
     * written twice and must agree.
     */
    private void createPaths(){
        for(int w=0;w<answers.length;w++){paths[w]=new ArrayList<>(); int r=anchors[w][0],c=anchors[w][1],dir=anchors[w][2];
            // A crossing cell already holding a different letter throws. For example, LAARS puts A
            // at (4,5), where KAARS (index 2 from row 2) also has A, so the check passes.
            for(int i=0;i<answers[w].length();i++){int rr=r+(dir==1?i:0),cc=c+(dir==0?i:0);char ch=answers[w].charAt(i); if(solutions[rr][cc]!=0&&solutions[rr][cc]!=ch)throw new IllegalStateException("Tutorial crossing mismatch"); solutions[rr][cc]=ch;paths[w].add(new int[]{rr,cc});}}
    }

    /**
     * Screens at most 740dp tall or under 360dp wide get the tighter layout: smaller grid, hidden
     * action row, steps panel above the grid.
     */
    private boolean compactTutorialLayout(){
        Configuration c=getResources().getConfiguration();
        return c.screenHeightDp<=740 || c.screenWidthDp<360;
    }

    private void showTutorial(){
        final boolean compact=compactTutorialLayout();
        root=new FrameLayout(this); root.setBackgroundColor(bg());
        if(compact) {
            // Only the compact layout pads the root by the system bar insets, keeping its content
            // clear of the status and navigation bars.
            root.setOnApplyWindowInsetsListener((view,insets)->{
                int top=insets.getSystemWindowInsetTop(), bottom=insets.getSystemWindowInsetBottom();
                // Padding is set only when the insets differ, so repeated inset dispatches do not
                // keep requesting layout.
                if(root.getPaddingTop()!=top || root.getPaddingBottom()!=bottom){ root.setPadding(0, top, 0, bottom); }
                return insets;
            });
        }
        // fillViewport lets the non-compact page stretch to the screen so the weighted spacer can
        // push the steps panel down.
        ScrollView scroll=new ScrollView(this); tutorialPageScroll=scroll; scroll.setFillViewport(true); scroll.setVerticalScrollBarEnabled(false);
        page=vertical(); page.setPadding(dp(12),dp(compact?7:12),dp(12),dp(compact?7:12)); root.addView(scroll,new FrameLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT)); scroll.addView(page,new FrameLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT)); setContentView(root);
        page.addView(text("MIVARIO  ·  TUTORIAL",12,GOLD,true)); gap(page,6);
        LinearLayout top=horizontal(); page.addView(top);
        top.addView(text("DEMONSTRATIE  ·  10×10  ·  5 WOORDEN",11,GOLD,true),new LinearLayout.LayoutParams(0,dp(32),1));
        zoomButton=button("Auto zoom",11); top.addView(zoomButton,new LinearLayout.LayoutParams(dp(116),dp(34))); zoomButton.setOnClickListener(v->Toast.makeText(this,"Zie stap 13: Auto zoom.",Toast.LENGTH_SHORT).show());
        gap(page,4);
        verticalGrid=new ScrollView(this); verticalGrid.setFillViewport(true); verticalGrid.setVerticalScrollBarEnabled(false); verticalGrid.setBackground(background(surface(),12));
        // Page padding is 12dp per side, hence the 24dp taken off the screen width.
        int available=getResources().getDisplayMetrics().widthPixels-dp(24);
        // Subtracts the grid's 5dp padding on each side and 1dp margin on each side of ten cells,
        // then divides by ten. At 1080px and density 2.625: (1017-26-53)/10 = 93px.
        int fitCandidate=(available-dp(10)-dp(20))/10;
        // 17dp is the floor, so very narrow screens get a grid wider than the viewport and scroll
        // horizontally.
        fitCellSize=Math.max(dp(17),fitCandidate);
        // On compact screens cap the tutorial grid so the explanation stays visible.
        if(compact) fitCellSize=Math.min(fitCellSize,dp(20));
        cellSize=fitCellSize;
        // Ten rows of cell plus 2dp margins, plus 12dp; it is fixed from the fit size, so zoomed
        // cells overflow and must scroll.
        int gridHeight=10*(cellSize+dp(2))+dp(12);
        page.addView(verticalGrid,new LinearLayout.LayoutParams(MATCH_PARENT,gridHeight));
        horizontalGrid=new HorizontalScrollView(this); horizontalGrid.setFillViewport(true); horizontalGrid.setHorizontalScrollBarEnabled(false); verticalGrid.addView(horizontalGrid,new FrameLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT));
        grid=vertical(); grid.setGravity(Gravity.CENTER); grid.setPadding(dp(5),dp(5),dp(5),dp(5)); horizontalGrid.addView(grid,new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT));
        // cellSize has to be set before this call, because buildGrid sizes each new cell from it.
        buildGrid();
        gap(page,compact?4:7); LinearLayout question=vertical(); question.setPadding(dp(12),dp(compact?6:9),dp(12),dp(compact?6:9)); question.setBackground(background(card(),13)); page.addView(question);
        questionText=text("",13,fg(),true); question.addView(questionText); gap(question,3); aidsText=text("",11,muted(),true); question.addView(aidsText); hintText=text("",12,GOLD,false); hintText.setVisibility(View.GONE); question.addView(hintText);
        // labels and names are index-aligned; actionButtons keeps the same order, so setStep
        // highlights Check, Letter, Hint, Richting and Menu as indices 0 to 4.
        gap(page,compact?4:7); sampleActions=horizontal(); page.addView(sampleActions); String[] labels={"✓","🔤","💡","↔","⚙"}, names={"Check","Letter","Hint","Richting","Menu"};
        for(int i=0;i<5;i++){LinearLayout unit=vertical(); unit.setGravity(Gravity.CENTER); LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(0,dp(compact?53:64),1); p.setMargins(dp(2),0,dp(2),0); sampleActions.addView(unit,p);
            // Auto-sizing is turned off so the emoji icon keeps a fixed 22sp instead of the
            // 10–15sp range set in button().
            TextView iconButton=button(labels[i],22); iconButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE); iconButton.setTextSize(22); if(i==4)iconButton.setTextColor(GOLD); iconButton.setBackground(background(card(),16)); unit.addView(iconButton,new LinearLayout.LayoutParams(MATCH_PARENT,dp(compact?34:43))); actionButtons[i]=iconButton;
            // The click listener sits on the whole unit, and the only thing it does is show a
            // toast, because the tutorial performs these actions itself.
            TextView lab=text(names[i],compact?11:13,fg(),true); lab.setGravity(Gravity.CENTER); unit.addView(lab); unit.setOnClickListener(v->Toast.makeText(this,"Deze knop wordt in de tutorial automatisch voorgedaan.",Toast.LENGTH_SHORT).show());
        }
        gap(page,compact?3:6); previewLabel=text("",12,GOLD,true); page.addView(previewLabel); extraExample=vertical(); page.addView(extraExample);
        // With weight 1 the spacer absorbs leftover height on tall screens; compact screens leave
        // it out, since the page no longer fills the viewport.
        View spacer=new View(this); if(!compact) page.addView(spacer,new LinearLayout.LayoutParams(1,0,1));
        gap(page,8);
        steps=vertical(); steps.setPadding(dp(14),dp(13),dp(14),dp(13)); steps.setBackground(background(surface(),16)); page.addView(steps);
        stepCounter=text("",12,GOLD,true); steps.addView(stepCounter); gap(steps,5); instructionTitle=text("",19,fg(),true); steps.addView(instructionTitle); gap(steps,6); instructionText=text("",14,fg(),false); steps.addView(instructionText); gap(steps,12);
        LinearLayout navigation=horizontal(); steps.addView(navigation); previousStepButton=button("‹ Vorige stap",13); nextStepButton=button("Volgende stap ›",13);
        LinearLayout.LayoutParams leftParams=new LinearLayout.LayoutParams(0,dp(46),1);
        leftParams.setMargins(0,0,dp(5),0);
        navigation.addView(previousStepButton,leftParams);
        LinearLayout.LayoutParams rightParams=new LinearLayout.LayoutParams(0,dp(46),1);
        rightParams.setMargins(dp(5),0,0,0);
        navigation.addView(nextStepButton,rightParams);
        previousStepButton.setOnClickListener(v->setStep(step-1));
        // Steps 6 and 7 cannot be left forward until their long-press demo has run; on the last
        // step the button closes the activity instead of advancing.
        nextStepButton.setOnClickListener(v->{if(step==6&&!lockDemoDone){Toast.makeText(this,"Houd eerst de N in het raster ingedrukt.",Toast.LENGTH_SHORT).show();return;} if(step==7&&!unlockDemoDone){Toast.makeText(this,"Houd de gouden N opnieuw ingedrukt.",Toast.LENGTH_SHORT).show();return;} if(step==titles.length-1) finish(); else setStep(step+1);});
        gap(page,8); LinearLayout lower=horizontal(); page.addView(lower);
        TextView restart=button("↻ Tutorial opnieuw",12); LinearLayout.LayoutParams restartParams=new LinearLayout.LayoutParams(0,dp(43),1); restartParams.setMargins(0,0,dp(5),0); lower.addView(restart,restartParams);
        // Clears both demo flags before returning to step 0, so the lock and unlock demos must be
        // done again.
        restart.setOnClickListener(v->{lockDemoDone=false;unlockDemoDone=false;setStep(0);});
        TextView exit=button("✕ Exit",12); LinearLayout.LayoutParams exitParams=new LinearLayout.LayoutParams(0,dp(43),1); exitParams.setMargins(dp(5),0,0,0); lower.addView(exit,exitParams); exit.setOnClickListener(v->finish());
        if(compact) {
            // Move the step explanation above the grid.
            page.removeView(steps);
            // Index 4 is just after the title, its gap, the top row and its gap, which places the
            // steps panel directly above the grid.
            page.addView(steps,4);
            // Without the spacer, filling the viewport would only stretch the page, so the compact
            // page keeps its natural height.
            scroll.setFillViewport(false);
        }
        // Step 0 fills the labels, board and grid size for the first time; until then all texts
        // are empty.
        setStep(0);
    }

    /**
     * Builds all 100 cells, every one holding a centred letter view; block cells get no listeners
     * and updateSelection paints them dark.
     */
    private void buildGrid(){grid.removeAllViews(); for(int r=0;r<10;r++){LinearLayout row=horizontal();row.setGravity(Gravity.CENTER);grid.addView(row);for(int c=0;c<10;c++){FrameLayout cellFrame=new FrameLayout(this);squares[r][c]=cellFrame;LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(cellSize,cellSize);p.setMargins(dp(1),dp(1),dp(1),dp(1));row.addView(cellFrame,p);TextView letter=text("",15,fg(),true);letter.setGravity(Gravity.CENTER);letterViews[r][c]=letter;cellFrame.addView(letter,new FrameLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT));
        // A word cell gets a number label only when it is an anchor, and the break keeps it to at
        // most one label.
        if(solutions[r][c]!=0){int rr=r,cc=c; cellFrame.setOnLongClickListener(v->handleLongPress(rr,cc)); cellFrame.setOnClickListener(v->{if(step==6||step==7)Toast.makeText(this,"Houd de gemarkeerde N even ingedrukt.",Toast.LENGTH_SHORT).show();}); for(int w=0;w<5;w++)if(anchors[w][0]==r&&anchors[w][1]==c){TextView number=text((w+1)+"",9,muted(),true);number.setPadding(dp(2),0,0,0);cellFrame.addView(number,new FrameLayout.LayoutParams(MATCH_PARENT,dp(13),Gravity.TOP));break;}}}}}
    /**
     * Always returns true so a long press is consumed even when ignored; only cell (4,4) in steps
     * 6 and 7 does anything.
     */
    private boolean handleLongPress(int r,int c){
        if((step!=6&&step!=7)||r!=4||c!=4)return true;
        // Each demo fires at most once per visit: after lockDemoDone is set, further long presses
        // on step 6 leave the gold lock in place.
        if(step==6&&!lockDemoDone){manualLock[r][c]=true;lockDemoDone=true;previewLabel.setText("✓ De N is goud! Typen zou deze letter nu overslaan.");nextStepButton.setText("Volgende stap ›");updateSelection();}
        else if(step==7&&!unlockDemoDone){manualLock[r][c]=false;unlockDemoDone=true;previewLabel.setText("✓ De N is weer ontgrendeld en bewerkbaar.");nextStepButton.setText("Volgende stap ›");updateSelection();}
        return true;
    }
    /**
     * Layout params are reassigned only when the size changed, which avoids a relayout for cells
     * that already fit.
     */
    private void resizeCells(int size){cellSize=size;for(int r=0;r<10;r++)for(int c=0;c<10;c++){LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)squares[r][c].getLayoutParams();if(p.width!=size||p.height!=size){p.width=size;p.height=size;squares[r][c].setLayoutParams(p);}}}
    /**
     * The scroll reset is posted so it runs after the resized cells have been laid out.
     */
    private void fitGrid(){resizeCells(fitCellSize); verticalGrid.post(()->{horizontalGrid.scrollTo(0,0);verticalGrid.scrollTo(0,0);});}
    /**
     * The zoomed size is capped at 46dp, but never below the fit size. The middle cell is
     * path.size()/2, index 2 for both 4- and 5-letter words. Each scroll offset centres that cell
     * and is clamped at 0. For example, cell 72px, column 8, view width 600px: 8*72-300+36 = 312px.
     */
    private void focusSelected(){resizeCells(Math.max(fitCellSize,Math.min(dp(46),fitCellSize+dp(14)))); ArrayList<int[]>path=paths[selected]; int[] middle=path.get(path.size()/2); verticalGrid.post(()->{int cell=cellSize+dp(2);horizontalGrid.scrollTo(Math.max(0,middle[1]*cell-horizontalGrid.getWidth()/2+cell/2),0);verticalGrid.scrollTo(0,Math.max(0,middle[0]*cell-verticalGrid.getHeight()/2+cell/2));});}

    /**
     * Writes only as many letters as both the word and the path allow, so a partial word such as
     * "BOE" fills the first three cells and leaves the rest as they were.
     */
    private void putWord(int wordIndex,String word){for(int i=0;i<word.length()&&i<paths[wordIndex].size();i++){int[] p=paths[wordIndex].get(i);values[p[0]][p[1]]=word.charAt(i);}}
    private void putWholeWord(int wordIndex){putWord(wordIndex,answers[wordIndex]);}
    /**
     * Clears the board, hints and letter counts, but not lockDemoDone or unlockDemoDone, which
     * setStep keeps while moving between steps 6 and 7.
     */
    private void resetDemo(){for(int r=0;r<10;r++)for(int c=0;c<10;c++){values[r][c]=0;fixed[r][c]=false;manualLock[r][c]=false;}for(int w=0;w<5;w++)usedHints[w]=false;selected=0;cursor=0;hints=2;letters=2;zoomDemo=false;}
    /**
     * Clamps the target into 0..18 and rebuilds everything from a clean board, so revisiting a
     * step always shows the same example. Compact screens show the action row only on steps 8–11,
     * 14 and 15.
     */
    private void setStep(int target){step=Math.max(0,Math.min(titles.length-1,target));resetDemo(); boolean compact=compactTutorialLayout(); if(compact){ boolean actionStep=(step>=8&&step<=11)||step==14||step==15; sampleActions.setVisibility(actionStep?View.VISIBLE:View.GONE);} else sampleActions.setVisibility(View.VISIBLE);extraExample.removeAllViews();stepCounter.setText("STAP "+(step+1)+" VAN "+titles.length);instructionTitle.setText(titles[step]);instructionText.setText(descriptions[step].replace("**",""));previousStepButton.setAlpha(step==0?.45f:1f);nextStepButton.setText(step==titles.length-1?"Naar hoofdmenu ›":(step==6&&!lockDemoDone)?"Houd N vast ›":((step==7&&!unlockDemoDone)?"Ontgrendel N ›":"Volgende stap ›"));previewLabel.setText("");for(TextView button:actionButtons)button.setBackground(background(card(),11));zoomButton.setText("Auto zoom: Uit");
        // Example state for each step.
        if(step>=3&&step<=5){
            // cursor 3 puts the blue cell on (2,5), the empty fourth cell of BOEK, after the three
            // typed letters.
            if(step==3){putWord(0,"BOE");cursor=3;previewLabel.setText("VOORBEELD: B → O → E → ...");}
            else if(step==4){putWholeWord(0);selected=1;cursor=0;previewLabel.setText("VOORBEELD: de K kruist twee woorden.");}
            else{putWholeWord(0);for(int[] p:paths[0])fixed[p[0]][p[1]]=true;previewLabel.setText("VOORBEELD: BOEK is correct en wordt groen.");}
        } else if(step==6||step==7){selected=2;cursor=0;values[4][4]='N';manualLock[4][4]=(step==7||lockDemoDone);if(step==7&&unlockDemoDone)manualLock[4][4]=false;previewLabel.setText(step==6?(lockDemoDone?"✓ N is goud vergrendeld.":"ACTIE: houd de letter N (links in LAARS) ingedrukt."):(unlockDemoDone?"✓ N is ontgrendeld.":"ACTIE: houd dezelfde gouden N opnieuw ingedrukt."));
        } else if(step==8){selected=3;usedHints[3]=true;hints=1;previewLabel.setText("VOORBEELD: 2 hints → 1 hint; uitleg verschijnt.");actionButtons[2].setBackground(background(GOLD,11));
        } else if(step==9){selected=2;values[4][4]='L';fixed[4][4]=true;letters=1;previewLabel.setText("VOORBEELD: Letter onthult de juiste L in groen.");actionButtons[1].setBackground(background(GOLD,11));
        } else if(step==10){selected=0;putWord(0,"BOA");previewLabel.setText("VOORBEELD: de A is verkeerd en wordt rood.");actionButtons[0].setBackground(background(GOLD,11));
        } else if(step==11){selected=1;previewLabel.setText("VOORBEELD: nu is een verticaal woord geselecteerd.");actionButtons[3].setBackground(background(GOLD,11));
        } else if(step==12){selected=4;putWholeWord(3);previewLabel.setText("VOORBEELD: Auto zoom vergroot en verplaatst het raster.");zoomButton.setText("Auto zoom: Aan");zoomDemo=true;
        } else if(step==13){selected=4;putWholeWord(3);previewLabel.setText("VOORBEELD: Passend toont opnieuw het hele raster.");zoomButton.setText("Auto zoom: Aan");addExample("‹ Puzzels     ‹ Vorige     Volgende ›     ⛶ Passend");
        } else if(step==14){addExample("‹ Puzzels    ‹ Vorige    Volgende ›    ⛶ Passend");previewLabel.setText("VOORBEELD: de vier navigatieknoppen staan onder het toetsenbord.");
        } else if(step==15){actionButtons[4].setBackground(background(GOLD,11));addExample("⚙ Menu     Thema  ·  Auto zoom  ·  Statistieken");previewLabel.setText("VOORBEELD: hier vind je de spelinstellingen.");
        } else if(step==16){addExample("Filter: Standaard   |   Bezig   |   Voltooid");previewLabel.setText("VOORBEELD: Bezig = een letter ingevuld of hint gebruikt.");
        } else if(step==17){addExample("HINTS GEBRUIKT  ·  LETTERS ONTHULD");addExample("WOORDEN GERADEN  ·  TOTALE SPEELTIJD");previewLabel.setText("VOORBEELD: statistieken volgen je echte spelvoortgang.");
        } else if(step==18){putWholeWord(0);putWholeWord(1);putWholeWord(2);putWholeWord(3);putWholeWord(4);for(int r=0;r<10;r++)for(int c=0;c<10;c++)if(solutions[r][c]!=0)fixed[r][c]=true;previewLabel.setText("✓ Alle vijf voorbeeldwoorden zijn ingevuld!");
        } else if(step==1){previewLabel.setText("VOORBEELD: 'Een verzameling bladzijden...' → BOEK (4)."); } else if(step==2){previewLabel.setText("VOORBEELD: geselecteerd woord = BOEK (horizontaal)."); } else previewLabel.setText("Bekijk het voorbeeld en ga verder met de volgende stap.");
        // Leaving steps 6 and 7 clears both flags, so coming back needs a fresh long press; only
        // step 12 zooms, and every other step shows the fitted grid.
        if(step!=6&&step!=7){lockDemoDone=false;unlockDemoDone=false;}updateSelection(); if(zoomDemo)focusSelected(); else fitGrid(); if(compact && tutorialPageScroll!=null){ tutorialPageScroll.post(()->tutorialPageScroll.smoothScrollTo(0,0)); }
    }
    /**
     * Each call appends one card below the preview label; setStep empties extraExample first, so
     * cards never pile up across steps.
     */
    private void addExample(String s){TextView t=text(s,12,fg(),true);t.setGravity(Gravity.CENTER);t.setPadding(dp(9),dp(9),dp(9),dp(9));t.setBackground(background(card(),10));LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);p.setMargins(0,dp(4),0,0);extraExample.addView(t,p);}
    /**
     * Linear search over the word's cells; at most five checks per call.
     */
    private boolean hasPosition(int w,int r,int c){for(int[] p:paths[w])if(p[0]==r&&p[1]==c)return true;return false;}
    /**
     * Repaints every cell from the shared arrays. Precedence: fixed is green, then manualLock is
     * gold, then the cursor cell is blue, then other cells of the selected word are lightly
     * tinted. cursor is clamped to the path's last index. On steps 6 and 7 an unlocked (4,4) gets
     * a gold outline marking where to press.
     */
    private void updateSelection(){int[] a=anchors[selected];questionText.setText((selected+1)+(a[2]==0?" HORIZONTAAL":" VERTICAAL")+"  •  "+questions[selected]);aidsText.setText("💡 "+hints+" hints  ·  🔤 "+letters+" letters beschikbaar");hintText.setText(usedHints[selected]?"💡 Hint: "+aids[selected]:"");hintText.setVisibility(usedHints[selected]?View.VISIBLE:View.GONE);for(int r=0;r<10;r++)for(int c=0;c<10;c++){TextView v=letterViews[r][c];if(solutions[r][c]==0){v.setBackground(background(dark?0xFF0A101B:0xFF46566D,1));v.setText("");continue;}int[] selectedCell=paths[selected].get(Math.min(cursor,paths[selected].size()-1));boolean cur=selectedCell[0]==r&&selectedCell[1]==c;boolean correct=fixed[r][c];boolean goldLock=manualLock[r][c]&&!correct;boolean inSel=hasPosition(selected,r,c);boolean guessCell=(step==6||step==7)&&r==4&&c==4;int b=correct?GREEN:goldLock?GOLD:cur?BLUE:(inSel?(dark?0xFF36547B:0xFFBFD8FA):card());v.setBackground(background(b,1));if(guessCell&&!goldLock){GradientDrawable marked=background(b,1);marked.setStroke(dp(2),GOLD);v.setBackground(marked);}char ch=values[r][c]; v.setText(ch==0?"":String.valueOf(ch)); v.setTextColor(correct||goldLock||cur?NAVY:fg());
                // (2,4) is BOEK's third cell, so on the Check step the wrong A from "BOA" is drawn
                // in red.
                if(step==10&&r==2&&c==4)v.setTextColor(0xFFF27782);
            }}
}
